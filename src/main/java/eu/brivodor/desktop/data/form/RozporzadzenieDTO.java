package eu.brivodor.desktop.data.form;

/**
 * One regulation entry of a wording: the approved wording, its conditions of use and extra
 * information.
 */
public class RozporzadzenieDTO {

	private Long id;
	private String wording;
	private String cou;
	private String info;

	public void setId(Long id) {
		this.id = id;
	}

	public String getWording() {
		return wording;
	}

	public void setWording(String wording) {
		this.wording = wording;
	}

	public String getCou() {
		return cou;
	}

	public void setCou(String cou) {
		this.cou = cou;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}

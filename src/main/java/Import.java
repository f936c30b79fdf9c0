import eu.brivodor.desktop.data.DataService;
import eu.brivodor.desktop.data.DataServiceImpl;

public class Import {
	
	private static DataService ds;
	
	public static void main(String[] args) {
		// Writable mode is switched on before the shared instance is fetched.
		DataServiceImpl.READ_ONLY = false;
		ds = DataServiceImpl.getInstance();
				
		importFood();
	}
	
	private static void importFood() {
	}

}

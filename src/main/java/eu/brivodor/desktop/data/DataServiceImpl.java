/*
 * Read-only lookup of foods, health-claim wordings, PDF opinions and units from an embedded H2
 * database, returned as form and id/name objects. The constructor runs once per process through
 * the holder and does all the setup: it picks a database directory, opens a single connection,
 * prepares every query on that connection and caches the unit table. The static READ_ONLY and
 * installUrl must therefore be set before the first getInstance call, because only the constructor
 * reads them. Each lookup method sets parameters on a shared prepared statement, executes it and
 * copies the rows out. On an SQLException it prints the trace and returns null, an empty array or
 * the rows read so far.
 */
package eu.brivodor.desktop.data;

import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameFood;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.PdfForm;
import eu.brivodor.desktop.data.form.PdfSection;
import eu.brivodor.desktop.data.form.PdfSubsection;
import eu.brivodor.desktop.data.form.RozporzadzenieDTO;
import eu.brivodor.desktop.data.form.UnitDTO;
import eu.brivodor.desktop.data.form.WordingForm;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

public class DataServiceImpl implements DataService {

	/**
	 * The JVM runs a class initializer only once, on first use of the class, so INSTANCE is built
	 * lazily on the first getInstance call and exactly once.
	 */
	private static class SingletonHolder {
		private static final DataService INSTANCE = new DataServiceImpl();
	}

	/**
	 * If the constructor throws, the first call fails with ExceptionInInitializerError and later
	 * calls fail with NoClassDefFoundError, because the holder class never finishes initializing.
	 */
	public static DataService getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * When true, the constructor opens only databases that already exist, with data and log access
	 * set to read-only, and skips schema creation. When false, it opens the first candidate
	 * directory without any check.
	 */
	public static boolean READ_ONLY = true;

	/**
	 * When null, "features" and "DB" are resolved against the working directory. Otherwise the
	 * path part of this URL is the base for both.
	 */
	public static URL installUrl;

	/**
	 * The one connection behind every prepared statement below.
	 */
	private Connection conn;

	/**
	 * Canonical path of the directory whose database was opened. Set right after each successful
	 * connection, so it is non-null on any constructed instance.
	 */
	private String dbPath;

	/**
	 * Each statement is prepared once and reused. Executing a statement again closes the ResultSet
	 * it returned before, so a method may not re-run a statement while it is still reading that
	 * statement's earlier rows.
	 */
	private PreparedStatement psSelectFoodList;
	private PreparedStatement psSelectFood;
	private PreparedStatement psSelectUnitList;
	private PreparedStatement psSelectAliasesByFoodId;

	private PreparedStatement psSelectPdfIssueDateList;
	private PreparedStatement psSelectPdfListByDate;
	private PreparedStatement psSelectPdf;
	private PreparedStatement psSelectPdfSectionByPdfId;
	private PreparedStatement psSelectPdfSubsectionBySectionId;
	private PreparedStatement psSelectPdfsByFoodId;
	private PreparedStatement psSelectWordingByFoodId;
	private PreparedStatement psSelectFoodByWordingId;
	private PreparedStatement psSelectWording;
	private PreparedStatement psSelectPdfByHealthClaim;
	private PreparedStatement psSelectCouByHealthClaim;
	private PreparedStatement psSelectIdsByHealthClaim;
	
	/**
	 * Filled from UNIT in the constructor and never refreshed. get returns null for a unit id that
	 * has no row.
	 */
	private Map<Long,UnitDTO> units = new HashMap<Long,UnitDTO>();

	public DataServiceImpl() {
		try {
			List<String> dirs = new ArrayList<String>();

			File featuresDir = null;
			if (installUrl == null) {
				featuresDir = new File("features");
			} else {
				featuresDir = new File(installUrl.getFile() + "/features");
				System.err.println("Features dir " + featuresDir);
			}
			// Keeps only entries whose names start with one of the two prefixes. File.list returns
			// null when the folder is missing or not a directory, and the next step replaces that
			// null with an empty array.
			String[] names = featuresDir.list(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					if (name.startsWith("eu.brivodor.desktop.db") || name.startsWith("eu.brivodor.desktop.demo.db"))
						return true;
					return false;
				}
			});
			if (names == null) {
				names = new String[0];
			}
			// Highest version number first
			Arrays.sort(names, new Comparator<String>() {
				Pattern p = Pattern.compile("\\d+");
				@Override
				public int compare(String s1, String s2) {
					int[] v1 = getVersion(s1);
					int[] v2 = getVersion(s2);
					// Compares three-part versions from the left and orders them descending. For
					// example, "db_1.10.0" gives [1,10,0] and "db_1.9.2" gives [1,9,2]; at index
					// 1, 10 > 9 returns -1, so 1.10.0 sorts first, which a plain string sort would
					// not do.
					for (int i = 0; i < v1.length; ++i) {
						if (v1[i] < v2[i]) {
							return 1;
						}
						if (v1[i] > v2[i]) {
							return -1;
						}
					}
					return 0;
				}

				// Takes the first three runs of digits in the name, and any missing part counts as
				// 0. For example, "db_2.1" becomes [2,1,0], and a fourth number is ignored.
				private int[] getVersion(String s) {
					int[] ret = new int[3];
					Matcher m = p.matcher(s);
					for (int i = 0; i < ret.length; ++i) {
						if (m.find()) {
							ret[i] = Integer.valueOf(m.group());
						} else {
							ret[i] = 0;
						}
					}
					return ret;
				}
			});
			// Candidates are each feature entry's DB subfolder, newest version first, followed by
			// the plain DB folder as the last fallback.
			for (String s : names) {
				dirs.add(featuresDir.getCanonicalPath() + "/" + s + "/DB/");
			}
			if (installUrl == null) {
				dirs.add("DB");
			} else {
				dirs.add(installUrl.getFile() + "/DB");
			}

			// Loads the H2 JDBC driver so DriverManager can resolve "jdbc:h2:" URLs.
			Class.forName("org.h2.Driver");
			conn = null;
			for (String dir : dirs) {
				File dbFile = new File(dir);
				System.err.println("Trying DB at " + dbFile.getCanonicalPath());
				// In write mode the first candidate is always used, and H2 creates the database
				// there if it does not exist.
				if (!READ_ONLY) {
					conn = DriverManager.getConnection(
							"jdbc:h2:split:" + dbFile.getCanonicalPath() + "/db;" +
									"CACHE_SIZE=65536;LOCK_MODE=0;LOG=0;UNDO_LOG=0",
							"sa", "");
					dbPath = dbFile.getCanonicalPath();
					break;
				}

				
				// IFEXISTS=TRUE makes the connection fail when no database is present, so the
				// catch moves on to the next candidate. The first candidate that connects ends the
				// loop.
				try {
					conn = DriverManager.getConnection(
							"jdbc:h2:split:" + dbFile.getCanonicalPath() + "/db;" +
									"CACHE_SIZE=65536;LOCK_MODE=0;LOG=0;UNDO_LOG=0;ACCESS_MODE_DATA=r;ACCESS_MODE_LOG=r;IFEXISTS=TRUE",
							"sa", "");
					dbPath = dbFile.getCanonicalPath();
				} catch (Exception e) {
					System.err.println(e.getMessage());
					continue;
				}
				break;

			}
			// Without a database, or with a statement that does not prepare, the constructor
			// throws: no instance is left with null statements.
			if (conn == null) {
				throw new SQLException("No database in " + dirs);
			}
			System.err.println("DB found : " + dbPath);

			if (!READ_ONLY) {
				conn.setAutoCommit(true);
				// Check if tables should be created
				ResultSet rs = conn.getMetaData().getTables(null, "PUBLIC", "%", null);
				// When no table exists in the PUBLIC schema, the database is taken to be new.
				boolean createTables = !rs.next();
				rs.close();
				if (createTables) {
					// schema.sql is loaded as a resource from this class's package and run on the
					// new connection.
					runScript(new InputStreamReader(DataServiceImpl.class.getResourceAsStream("schema.sql"), "UTF-8"));
				}
			}

			psSelectUnitList = conn.prepareStatement("select id, name from UNIT");
			psSelectFoodList = conn.prepareStatement("select id, plName, enName, hasPositive  from FOOD order by plName");
			psSelectFood = conn.prepareStatement("select id, plName, enName, amountGDA, unitGDA_id  from FOOD where id=?");
			psSelectWording = conn
					.prepareStatement("select id, pl, en, plPositive, enPositive, comment, status, source, food_id, reevaluated  from HEALTH_CLAIM where id=?");
			psSelectAliasesByFoodId = conn.prepareStatement("select alias  from FOOD_ALIAS where food_id=?");
			psSelectPdfIssueDateList = conn.prepareStatement("select distinct issueDate  from PDF order by issueDate");
			psSelectPdfListByDate = conn.prepareStatement("select id, name, descr  from PDF where issueDate=? order by name");
			psSelectPdf = conn.prepareStatement("select id, name, descr, sciopinion  from PDF where id=? ");
			psSelectPdfSectionByPdfId = conn
					.prepareStatement("select id, sectionType, titlepl, content from PDF_SECTION where pdf_id=? order by sectionType");
			psSelectPdfSubsectionBySectionId = conn
					.prepareStatement("select id, titleen, titlepl, content from PDF_SUBSECTION where section_id=?");
			psSelectPdfsByFoodId = conn.prepareStatement("select  distinct pdf.id, pdf.name from ( "
					+ "select pdf_section.pdf_id, food_id from pdf_section join pdfsection_id on ( pdf_section.id = pdfsection_id.section_id  and pdfsection_id.type=0) join id on pdfsection_id.id=id.id "
					+ "union " + "select  pdf_section.pdf_id, food_id from pdf_section join  pdf_subsection on pdf_section.id=pdf_subsection.section_id "
					+ "join pdfsection_id on ( pdf_subsection.id = pdfsection_id.section_id  and pdfsection_id.type=1) join id on pdfsection_id.id=id.id "
					+ ") p join pdf on p.pdf_id=pdf.id where food_id=?");
			psSelectWordingByFoodId = conn.prepareStatement("select  distinct hc.id, hc.pl, hc.en, hc.status, hc.source, hc.comment from HEALTH_CLAIM hc where food_id=?");
			psSelectFoodByWordingId = conn
					.prepareStatement("select  distinct f.id, f.plName from food f join health_claim on f.id=food_id where health_claim.id=?");
			psSelectPdfByHealthClaim = conn
					.prepareStatement("select distinct pdf.id, pdf.name, pdf.reevaluation from pdf join id_pdf on id_pdf.pdf_id=pdf.id join health_claim_id on health_claim_id.id_id=id_pdf.id where health_claim_id.health_claim_id=? order by pdf.name");
			psSelectCouByHealthClaim = conn.prepareStatement("select id, amount, comment from CONDITION_OF_USE where health_claim_id=?");
			psSelectIdsByHealthClaim = conn.prepareStatement("select distinct id_id from health_claim_id where health_claim_id=?");
			// This statement's field is declared at the end of the class but is prepared here
			// along with the others.
			psSelectRozporzadzenie = conn.prepareStatement("select r.* from ROZPORZADZENIE r join HEALTH_CLAIM_ROZPORZADZENIE pwr on pwr.rozp_id=r.id where health_claim_id=?");

			// Caches every unit so that getFood and getUnitsForFood can resolve unitGDA_id without
			// running a query.
			psSelectUnitList.execute();
			ResultSet rs = psSelectUnitList.getResultSet();
			while (rs.next()) {
				Long id = rs.getLong("id");
				String name = rs.getString("name");
				units.put(id, new UnitDTO(id,name));
			}
			
		} catch (Exception e) {
			// Any failure, from a missing database to a failed prepare or the unit load, is
			// wrapped here with its cause, so getInstance never hands out a half-built service.
			throw new IllegalStateException("Cannot open the database", e);
		}
	}

	/**
	 * wasNull reports on the column read last. A row with plName NULL falls back to enName, and a
	 * row where both are NULL is skipped; for example, plName NULL and enName "Oats" gives "Oats".
	 * The result is then sorted by IdNameFood's natural ordering, so the SQL order by plName does
	 * not carry through.
	 */
	@Override
	public IdNameFood[] getFoodList() {
		List<IdNameFood> l = new ArrayList<IdNameFood>();
		try {
			psSelectFoodList.execute();
			ResultSet rs = psSelectFoodList.getResultSet();
			while (rs.next()) {
				String s = rs.getString("plName");
				if (rs.wasNull()) {
					s = rs.getString("enName");
				}
				if (!rs.wasNull()) {
					l.add(new IdNameFood(rs.getLong("id"), s, IdName.EntityType.FOOD, rs.getBoolean("hasPositive")));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		IdNameFood[] result = new IdNameFood[l.size()];
		l.toArray(result);
		Arrays.sort(result);
		return result;
	}

	@Override
	public String[] getList() {
		List<String> l = new ArrayList<String>();
		try {
			psSelectFoodList.execute();
			ResultSet rs = psSelectFoodList.getResultSet();
			while (rs.next()) {
				String s = rs.getString("plName");
				if (rs.wasNull()) {
					s = rs.getString("enName");
				}				
				l.add(s);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		String[] result = new String[l.size()];
		return l.toArray(result);
	}

	@Override
	public FoodForm getFood(Long id) {
		try {
			psSelectFood.setLong(1, id);
			if (!psSelectFood.execute()) {
				return null;
			}
			ResultSet rs = psSelectFood.getResultSet();
			// If no row matches the id, the reads below throw SQLException, which is caught and
			// gives null.
			rs.next();

			FoodForm food = new FoodForm();
			food.setId(id);
			food.setPlName(rs.getString("plName"));
			food.setEnName(rs.getString("enName"));
			// getDouble returns 0 for SQL NULL, so wasNull is what tells a missing GDA amount
			// apart from zero. The amount and unit are set only when an amount is present.
			Double amountGDA = rs.getDouble("amountGDA");
			if (!rs.wasNull()) {
				food.setGdaAmount(amountGDA);
				food.setGdaUnit(units.get(rs.getLong("unitGDA_id")));
			}
			// Aliases, linked PDFs and every wording (not only positive ones) are loaded by
			// separate statements, so this ResultSet stays open while they run.
			food.setPlAliases(getFoodAliasesById(id));
			food.setPdfs(getPdfsByFood(id));
			food.setWordings(getWordingsByFood(id, false));
			return food;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public IdNameWording[] getWordingsByFood(Long id, boolean onlyPositive) {
		List<IdName> l = new ArrayList<IdName>();
		try {
			psSelectWordingByFoodId.setLong(1, id);
			psSelectWordingByFoodId.execute();
			ResultSet rs = psSelectWordingByFoodId.getResultSet();
			while (rs.next()) {
				String s = rs.getString("pl");
				if (s == null || s.trim().isEmpty()) {
					s = rs.getString("en");
				}
				int status = rs.getInt("status");
				IdNameWording w = new IdNameWording(rs.getLong("id"), s, IdName.EntityType.WORDING);
				w.setStatus(status);
				w.setFoodId(id);
				if (onlyPositive) {
					if (status != 1 && status != 0) {
						l.add(w);
					}
				} else {
					l.add(w);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		IdNameWording[] result = new IdNameWording[l.size()];
		return l.toArray(result);
	}

	@Override
	public IdName getFoodByWording(Long id) {
		try {
			psSelectFoodByWordingId.setLong(1, id);
			psSelectFoodByWordingId.execute();
			ResultSet rs = psSelectFoodByWordingId.getResultSet();
			if (!rs.next()) {
				return null;
			}
			return new IdName(rs.getLong("id"), rs.getString("plName"), IdName.EntityType.FOOD);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Links food to PDFs through two paths joined by a union: section-level ids (type 0) and
	 * subsection-level ids (type 1), both mapped via the id table. Each PDF appears once.
	 */
	private IdName[] getPdfsByFood(Long id) {
		List<IdName> l = new ArrayList<IdName>();
		try {
			psSelectPdfsByFoodId.setLong(1, id);
			psSelectPdfsByFoodId.execute();
			ResultSet rs = psSelectPdfsByFoodId.getResultSet();
			while (rs.next()) {
				l.add(new IdName(rs.getLong("id"), rs.getString("name"), IdName.EntityType.PDF));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		IdName[] result = new IdName[l.size()];
		return l.toArray(result);
	}

	/**
	 * Aliases are trimmed, and blank ones are skipped.
	 */
	private List<String> getFoodAliasesById(Long id) {
		List<String> l = new ArrayList<String>();
		try {
			psSelectAliasesByFoodId.setLong(1, id);
			psSelectAliasesByFoodId.execute();
			ResultSet rs = psSelectAliasesByFoodId.getResultSet();
			while (rs.next()) {
				String s = rs.getString("alias");
				if (!s.trim().isEmpty()) {
					l.add(s.trim());
				}
			}
			return l;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return l;
	}

	@Override
	public Date[] getPdfIssueDates() {
		List<Date> l = new ArrayList<Date>();
		try {
			psSelectPdfIssueDateList.execute();
			ResultSet rs = psSelectPdfIssueDateList.getResultSet();
			while (rs.next()) {
				Date d = rs.getDate(1);
				l.add(d);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Date[] result = new Date[l.size()];
		return l.toArray(result);
	}

	@Override
	public IdName[] getPdfListByDate(Date date) {
		List<IdName> l = new ArrayList<IdName>();
		try {
			// The instant is converted to java.sql.Date through its milliseconds, which is the
			// form setDate needs for the issueDate comparison.
			psSelectPdfListByDate.setDate(1, new java.sql.Date(date.getTime()));
			psSelectPdfListByDate.execute();
			ResultSet rs = psSelectPdfListByDate.getResultSet();
			while (rs.next()) {
				String descr = rs.getString("name") + " - " + rs.getString("descr");
				l.add(new IdName(rs.getLong("id"), descr, IdName.EntityType.PDF));
			}
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		IdName[] result = new IdName[l.size()];
		return l.toArray(result);
	}

	@Override
	public PdfForm getPdfForm(Long id) {
		try {
			psSelectPdf.setLong(1, id);
			psSelectPdf.execute();
			ResultSet rs = psSelectPdf.getResultSet();
			if (rs.next()) {
				PdfForm f = new PdfForm();
				f.setId(id);
				f.setName(rs.getString("name"));
				f.setSciOpinion(rs.getString("sciopinion"));
				psSelectPdfSectionByPdfId.setLong(1, id);
				psSelectPdfSectionByPdfId.execute();
				ResultSet rs2 = psSelectPdfSectionByPdfId.getResultSet();
				List<PdfSection> sectionList = new ArrayList<PdfSection>();
				while (rs2.next()) {
					PdfSection section = new PdfSection();
					section.setId(rs2.getLong("id"));
					section.setTitlePl(rs2.getString("titlepl"));
					section.setContent(rs2.getString("content"));
					section.setType(rs2.getLong("sectionType"));
					sectionList.add(section);
					psSelectPdfSubsectionBySectionId.setLong(1, section.getId());
					psSelectPdfSubsectionBySectionId.execute();
					ResultSet rs3 = psSelectPdfSubsectionBySectionId.getResultSet();
					List<PdfSubsection> subsections = new ArrayList<PdfSubsection>();
					while (rs3.next()) {
						PdfSubsection subsection = new PdfSubsection();
						subsection.setId(rs3.getLong("id"));
						subsection.setTitleEn(rs3.getString("titleEn"));
						subsection.setTitlePl(rs3.getString("titlePl"));
						subsection.setContent(rs3.getString("content"));
						subsections.add(subsection);
					}
					rs3.close();
					if (!subsections.isEmpty()) {
						PdfSubsection[] tab = new PdfSubsection[subsections.size()];
						subsections.toArray(tab);
						// The sort order is whatever PdfSubsectionComparator defines, because the
						// subsection query has no order by.
						Arrays.sort(tab, new PdfSubsectionComparator());
						section.setSubsections(tab);
					}
				}
				rs2.close();
				if (!sectionList.isEmpty()) {
					PdfSection[] tab = new PdfSection[sectionList.size()];
					f.setSections(sectionList.toArray(tab));
				}
				return f;
			} else {
				rs.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public WordingForm getWordingForm(Long healthClaimId) {
		try {
			psSelectWording.setLong(1, healthClaimId);
			if (!psSelectWording.execute()) {
				return null;
			}
			ResultSet rs = psSelectWording.getResultSet();
			rs.next();
			WordingForm wording = new WordingForm();
			wording.setId(healthClaimId);
			wording.setPl(encodeEntities(rs.getString("pl")));
			wording.setEn(encodeEntities(rs.getString("en")));
			wording.setStatus(rs.getInt("status"));
			wording.setSource(rs.getInt("source"));
			wording.setPlPositive(encodeEntities(rs.getString("plPositive")));
			wording.setEnPositive(encodeEntities(rs.getString("enPositive")));
			wording.setPlComment(encodeEntities(rs.getString("comment")));
			wording.setReevaluated(rs.getBoolean("reevaluated"));

			long foodId = rs.getLong("food_id");
			// Reuses psSelectFood, the statement getFood also uses, but only to read the food's id
			// and Polish name.
			psSelectFood.setLong(1, foodId);
			if (psSelectFood.execute()) {
				ResultSet rsFood = psSelectFood.getResultSet();
				rsFood.next();
				IdName food = new IdName(rsFood.getLong("id"), rsFood.getString("plName"), IdName.EntityType.FOOD);
				wording.setFood(food);
				rsFood.close();
			}

			psSelectPdfByHealthClaim.setLong(1, healthClaimId);
			if (psSelectPdfByHealthClaim.execute()) {
				ResultSet rsPdf = psSelectPdfByHealthClaim.getResultSet();
				List<IdName> pdfList = new ArrayList<IdName>();
				while (rsPdf.next()) {
					IdName pdf = new IdName(rsPdf.getLong("id"), rsPdf.getString("name"), IdName.EntityType.PDF);
					pdfList.add(pdf);
					// The reevaluated flag starts from the claim row and becomes true if any
					// linked PDF is marked for reevaluation. It never changes from true back to
					// false.
					if (rsPdf.getBoolean("reevaluation")) {
						wording.setReevaluated(true);
					}
				}
				rsPdf.close();
				if (pdfList.size() > 0) {
					IdName[] pdfs = new IdName[pdfList.size()];
					pdfList.toArray(pdfs);
					wording.setPdfs(pdfs);
				}
			}

			psSelectCouByHealthClaim.setLong(1, healthClaimId);
			if (psSelectCouByHealthClaim.execute()) {
				ResultSet rsCou = psSelectCouByHealthClaim.getResultSet();
				List<IdName> couList = new ArrayList<IdName>();
				while (rsCou.next()) {
					String amount = rsCou.getString("amount");
					String comment = rsCou.getString("comment");
					// wasNull here refers to comment, the column read last. For example, amount "2
					// g" with comment "daily" gives "2 g - daily", while a null or blank comment
					// leaves "2 g".
					if (!rsCou.wasNull() && !comment.trim().isEmpty()) {
						amount += " - " + comment;
					}
					IdName cou = new IdName(rsCou.getLong("id"), amount, IdName.EntityType.COU);
					couList.add(cou);
				}
				rsCou.close();
				if (!couList.isEmpty()) {
					IdName[] cous = new IdName[couList.size()];
					couList.toArray(cous);
					wording.setCous(cous);
				}
			}

			psSelectRozporzadzenie.setLong(1, healthClaimId);
			if (psSelectRozporzadzenie.execute()) {
				List<RozporzadzenieDTO> rozpList = new ArrayList<RozporzadzenieDTO>();
				ResultSet rsr = psSelectRozporzadzenie.getResultSet();
				while (rsr.next()) {
					RozporzadzenieDTO r = new RozporzadzenieDTO();
					// The columns of r.* are read by position, so this mapping (1 id, 2 wording, 3
					// cou, 4 info) depends on the column order of ROZPORZADZENIE.
					r.setId(rsr.getLong(1));
					r.setWording(encodeEntities(rsr.getString(2)));
					r.setCou(encodeEntities(rsr.getString(3)));
					r.setInfo(encodeEntities(rsr.getString(4).trim()));
					rozpList.add(r);
				}
				if (!rozpList.isEmpty()) {
					RozporzadzenieDTO[] tab = new RozporzadzenieDTO[rozpList.size()];
					rozpList.toArray(tab);
					wording.setRozporzadzenie(tab);
				}
			}

			psSelectIdsByHealthClaim.setLong(1, healthClaimId);
			if (psSelectIdsByHealthClaim.execute()) {
				List<Long> ids = new ArrayList<Long>();
				ResultSet rsId = psSelectIdsByHealthClaim.getResultSet();
				while (rsId.next()) {
					Long id = rsId.getLong(1);
					ids.add(id);
				}
				// Unlike pdfs, cous and rozporzadzenie, ids is always set, even to an empty array.
				Long[] tab = new Long[ids.size()];
				ids.toArray(tab);
				wording.setIds(tab);
			}

			return wording;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Escapes only '&', for example "A & B" becomes "A &amp; B". Other characters are unchanged
	 * and null passes through.
	 */
	private String encodeEntities(String string) {
		if (string == null) {
			return null;
		}
		return string.replaceAll("&", "&amp;");
	}

	/**
	 * A wording counts as positive when it has conditions of use; its food follows from it.
	 */
	@Override
	public boolean isPositive(Long foodId, Long wordingId) {
		boolean result = false;
		try {
			psSelectCouByHealthClaim.setLong(1, wordingId);
			if (psSelectCouByHealthClaim.execute()) {
				ResultSet rsCou = psSelectCouByHealthClaim.getResultSet();
				if (rsCou.next()) {
					result = true;
				}
				rsCou.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs the SQL statements of the script on this database.
	 */
	@Override
	public void runScript(Reader script) throws SQLException {
		// The script runs on the shared connection. The constructor calls this for schema.sql when
		// a writable database has no tables.
		RunScript.execute(conn, script);
	}

	@Override
	public String getDBPath() {
		return dbPath;
	}

	@Override
	public boolean isFolderReadOnly() {
		boolean canWrite = false;
		try {
			File tmpFile = new File(dbPath + "/" + "can_write_tmp");
			canWrite = tmpFile.createNewFile();
			if (canWrite) {
				System.err.println("File created " + tmpFile);
				canWrite = tmpFile.canWrite();
				System.err.println("File " + tmpFile + "  canWrite " + canWrite);
				tmpFile.delete();
			}
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
		}
		return !canWrite;
	}

	@Override
	public UnitDTO getUnitsForFood(Long id) {
		try {
			psSelectFood.setLong(1, id);
			if (!psSelectFood.execute()) {
				return null;
			}
			ResultSet rs = psSelectFood.getResultSet();
			rs.next();
			// Read only for wasNull, which tells whether the food has a GDA amount.
			rs.getDouble("amountGDA");
			if (rs.wasNull()) {
				return null;
			}
			return units.get(rs.getLong("unitGDA_id"));

		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;

	}

	/**
	 * Fetches the regulation rows linked to a health claim through HEALTH_CLAIM_ROZPORZADZENIE,
	 * for getWordingForm.
	 */
	private PreparedStatement psSelectRozporzadzenie;
}

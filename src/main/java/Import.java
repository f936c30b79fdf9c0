import eu.brivodor.desktop.data.DataService;
import eu.brivodor.desktop.data.DataServiceImpl;
import eu.brivodor.desktop.data.form.FoodForm;
import eu.brivodor.desktop.data.form.IdNameFood;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.desktop.data.form.WordingForm;
import eu.brivodor.lucene.MyPolishAnalyzer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.lucene.analysis.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;

/**
 * Builds the database under DB/ of the working folder from an SQL data script (the one named on
 * the command line, else the bundled sample.sql), then the search index in its index/ folder.
 */
public class Import {
	
	private static DataService ds;
	
	public static void main(String[] args) throws Exception {
		// Writable mode is switched on before the shared instance is fetched.
		DataServiceImpl.READ_ONLY = false;
		ds = DataServiceImpl.getInstance();
				
		importFood(args);
	}
	
	private static void importFood(String[] args) throws Exception {
		InputStream in = args.length > 0 ? new FileInputStream(args[0]) : Import.class.getResourceAsStream("/sample.sql");
		Reader script = new InputStreamReader(in, "UTF-8");
		ds.runScript(script);
		script.close();

		// Polish fields are analysed as SearchServiceImpl parses them; English ones with StandardAnalyzer.
		PerFieldAnalyzerWrapper analyzer = new PerFieldAnalyzerWrapper(new MyPolishAnalyzer(Version.LUCENE_33));
		for (String field : new String[] {"food_enName", "wording_en", "wording_enPositive"}) {
			analyzer.addAnalyzer(field, new StandardAnalyzer(Version.LUCENE_33));
		}
		IndexWriterConfig config = new IndexWriterConfig(Version.LUCENE_33, analyzer);
		config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
		IndexWriter writer = new IndexWriter(new SimpleFSDirectory(new File(ds.getDBPath() + "/index")), config);
		for (IdNameFood idName : ds.getFoodList()) {
			FoodForm food = ds.getFood(idName.getId());
			Document doc = newDocument("food", food.getId());
			// The search result shows this field as the food's name.
			addText(doc, "food_plName", food.getMainName());
			addText(doc, "food_enName", food.getEnName());
			addText(doc, "food_aliases", food.getPlAliases().isEmpty() ? null : String.join(" | ", food.getPlAliases()));
			writer.addDocument(doc);

			for (IdNameWording w : food.getWordings()) {
				WordingForm wording = ds.getWordingForm(w.getId());
				doc = newDocument("wording", wording.getId());
				doc.add(new Field("status", String.valueOf(wording.getStatus()), Field.Store.YES, Field.Index.NOT_ANALYZED));
				addText(doc, "wording_pl", plain(wording.getPl()));
				addText(doc, "wording_plPositive", plain(wording.getPlPositive()));
				addText(doc, "wording_en", plain(wording.getEn()));
				addText(doc, "wording_enPositive", plain(wording.getEnPositive()));
				writer.addDocument(doc);
			}
		}
		writer.close();
		System.err.println("Index written: " + ds.getDBPath() + "/index");
	}

	private static Document newDocument(String alias, Long id) {
		Document doc = new Document();
		doc.add(new Field("alias", alias, Field.Store.YES, Field.Index.NOT_ANALYZED));
		doc.add(new Field("id", id.toString(), Field.Store.YES, Field.Index.NOT_ANALYZED));
		return doc;
	}

	/** The forms escape '&' for the views' form text; the index holds the text as it is stored. */
	private static String plain(String text) {
		return text == null ? null : text.replace("&amp;", "&");
	}

	private static void addText(Document doc, String field, String text) {
		if (text != null) {
			doc.add(new Field(field, text, Field.Store.YES, Field.Index.ANALYZED));
		}
	}

}

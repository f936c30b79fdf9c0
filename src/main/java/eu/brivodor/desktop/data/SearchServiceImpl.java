/*
 * Runs full-text searches over one Lucene index stored in an "index" folder under the database
 * path, where an "alias" term marks each document as a food or a wording. The user text is parsed
 * once per searched field by prepareFoodQuery or prepareWordingQuery, the query is run with at
 * most MAX_RESULTS hits, and each hit's stored fields become IdName records. The two "2" variants
 * also ask DataServiceImpl for related entities: searchFood2 attaches each food's wordings and
 * labels the food with its best highlighted fragment, while searchWording2 groups the matching
 * wordings under their food. All four searches share one IndexSearcher, created when the singleton
 * is first requested. I/O and parse errors are printed and yield a partial or empty array rather
 * than an exception.
 */
package eu.brivodor.desktop.data;

import eu.brivodor.desktop.data.form.IdName;
import eu.brivodor.desktop.data.form.IdNameWithChildren;
import eu.brivodor.desktop.data.form.IdNameWording;
import eu.brivodor.lucene.MyPolishAnalyzer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.search.highlight.TextFragment;
import org.apache.lucene.search.highlight.TokenSources;
import org.apache.lucene.store.SimpleFSDirectory;
import org.apache.lucene.util.Version;

public class SearchServiceImpl implements SearchService {

	/**
	 * Caps the hits read per search, so the foods and wordings returned are always bounded by this
	 * count, and can be fewer after filtering.
	 */
	private static final int MAX_RESULTS = 100;

	/**
	 * The nested holder class is initialised by the JVM only on the first getInstance call, so the
	 * index is opened lazily, and only once, without explicit locking.
	 */
	private static class SingletonHolder {
		private static final SearchService INSTANCE = new SearchServiceImpl();
	}

	public static SearchService getInstance() {
		return SingletonHolder.INSTANCE;
	}

	private IndexSearcher indexSearcher;

	/**
	 * A failure to open the index is only printed, and the searches then run on an empty index
	 * and find nothing.
	 */
	public SearchServiceImpl() {
		File f;
		try {
			f = new File(DataServiceImpl.getInstance().getDBPath() + "/index");
			this.indexSearcher = new IndexSearcher(new SimpleFSDirectory(f));
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A MultiReader over no sub-readers acts as an empty index, so the later searches return
		// no hits instead of failing on a null searcher.
		if (this.indexSearcher == null) {
			this.indexSearcher = new IndexSearcher(new MultiReader());
		}
	}

	/**
	 * Returns the ids and Polish names of the matching foods in score order, and returns no
	 * wordings.
	 */
	public IdName[] searchFood(String text) {
		List<IdName> list = new ArrayList<IdName>();
		try {
			Query query = this.prepareFoodQuery(text);

			TopDocs td = this.indexSearcher.search(query, MAX_RESULTS);
			for (int i = 0; i < td.scoreDocs.length; i++) {
				ScoreDoc sd = td.scoreDocs[i];
				Document doc = this.indexSearcher.doc(sd.doc);
				IdName idn = new IdName(Long.valueOf(doc.get("id")), doc.get("food_plName"),
						IdName.EntityType.FOOD);
				list.add(idn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		IdName[] result = new IdName[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * The MUST alias clause keeps non-food documents out. Each SHOULD clause parses the same text
	 * against one field, using the Polish analyzer for the Polish fields and the standard analyzer
	 * for the English name. Text that the query syntax rejects throws ParseException before any
	 * search runs.
	 */
	private Query prepareFoodQuery(String text) throws ParseException {
		BooleanQuery bQuery = new BooleanQuery();

		// szukany tylko w obszarze jedzenia
		Query aliasTQ = new TermQuery(new Term("alias", "food"));
		BooleanClause aliasClause = new BooleanClause(aliasTQ, Occur.MUST);
		bQuery.add(aliasClause);

		// szukamy po food_plName
		QueryParser qpPl1 = new QueryParser(Version.LUCENE_33, "food_plName",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl1 = new BooleanClause(qpPl1.parse(text), Occur.SHOULD);
		bQuery.add(bqPl1);

		// szukamy po food_enName
		QueryParser qpEn1 = new QueryParser(Version.LUCENE_33, "food_enName", new StandardAnalyzer(
				Version.LUCENE_33));
		BooleanClause bqEn1 = new BooleanClause(qpEn1.parse(text), Occur.SHOULD);
		bQuery.add(bqEn1);

		// szukamy po food_aliases
		QueryParser qpPl2 = new QueryParser(Version.LUCENE_33, "food_aliases",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl2 = new BooleanClause(qpPl2.parse(text), Occur.SHOULD);
		bQuery.add(bqPl2);

		// szukamy po food_groups
		QueryParser qpPl3 = new QueryParser(Version.LUCENE_33, "food_groups",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl3 = new BooleanClause(qpPl3.parse(text), Occur.SHOULD);
		bQuery.add(bqPl3);

		// Without this the alias clause alone would satisfy the query and every food would match;
		// this makes at least one field clause required.
		bQuery.setMinimumNumberShouldMatch(1);
		return bQuery;
	}

	public IdName[] searchWording(String text) {
		List<IdName> list = new ArrayList<IdName>();
		try {
			Query query = this.prepareWordingQuery(text, false);
			// The built query is printed to standard error on each wording search.
			System.err.println(query.toString());

			TopDocs td = this.indexSearcher.search(query, MAX_RESULTS);
			for (int i = 0; i < td.scoreDocs.length; i++) {
				ScoreDoc sd = td.scoreDocs[i];
				Document doc = this.indexSearcher.doc(sd.doc);
				IdName idn = new IdName(Long.valueOf(doc.get("id")), doc.get("wording_pl"),
						IdName.EntityType.WORDING);
				list.add(idn);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		IdName[] result = new IdName[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * The wording counterpart of prepareFoodQuery: it searches four Polish and two English wording
	 * fields, and still requires the "wording" alias and at least one field match.
	 */
	private Query prepareWordingQuery(String text, boolean onlyPositive) throws ParseException {
		BooleanQuery bQuery = new BooleanQuery();

		// szukany tylko w obszarze sformulowan
		Query aliasTQ = new TermQuery(new Term("alias", "wording"));
		BooleanClause aliasClause = new BooleanClause(aliasTQ, Occur.MUST);
		bQuery.add(aliasClause);

		// szukamy po wording_pl
		QueryParser qpPl1 = new QueryParser(Version.LUCENE_33, "wording_pl",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl1 = new BooleanClause(qpPl1.parse(text), Occur.SHOULD);
		bQuery.add(bqPl1);

		// szukamy po wording_plPositive
		QueryParser qpPl2 = new QueryParser(Version.LUCENE_33, "wording_plPositive",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl2 = new BooleanClause(qpPl2.parse(text), Occur.SHOULD);
		bQuery.add(bqPl2);
		
		// szukamy po wording_pl_google
		QueryParser qpPl3 = new QueryParser(Version.LUCENE_33, "wording_pl_google",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl3 = new BooleanClause(qpPl3.parse(text), Occur.SHOULD);
		bQuery.add(bqPl3);
		
		// szukamy po wording_plPositive_google
		QueryParser qpPl4 = new QueryParser(Version.LUCENE_33, "wording_plPositive_google",
				new MyPolishAnalyzer(Version.LUCENE_33));
		BooleanClause bqPl4 = new BooleanClause(qpPl4.parse(text), Occur.SHOULD);
		bQuery.add(bqPl4);
		

		// szukamy po wording_en
		QueryParser qpEn1 = new QueryParser(Version.LUCENE_33, "wording_en", new StandardAnalyzer(
				Version.LUCENE_33));
		BooleanClause bqEn1 = new BooleanClause(qpEn1.parse(text), Occur.SHOULD);
		bQuery.add(bqEn1);

		// szukamy po wording_enPositive
		QueryParser qpEn2 = new QueryParser(Version.LUCENE_33, "wording_enPositive",
				new StandardAnalyzer(Version.LUCENE_33));
		BooleanClause bqEn2 = new BooleanClause(qpEn2.parse(text), Occur.SHOULD);
		bQuery.add(bqEn2);

		bQuery.setMinimumNumberShouldMatch(1);

		return bQuery;
	}

	/**
	 * A food is kept only if DataServiceImpl returns at least one wording for it, so the result
	 * can hold fewer foods than the index hits.
	 */
	public IdNameWithChildren[] searchFood2(String queryText, boolean onlyPositive) {
		List<IdName> list = new ArrayList<IdName>();
		try {
			Query query = this.prepareFoodQuery(queryText);

			TopDocs td = this.indexSearcher.search(query, MAX_RESULTS);
			for (int i = 0; i < td.scoreDocs.length; i++) {
				ScoreDoc sd = td.scoreDocs[i];
				Document doc = this.indexSearcher.doc(sd.doc);
				// The food name is extended with this fragment to show why the food matched; an
				// empty string means no field produced a scored fragment.
				String max = this.getLongestHighlightedFragment(sd.doc, query, this.indexSearcher);

				Long foodId = Long.valueOf(doc.get("id"));
				String foodName = doc.get("food_plName");
				// For example, a food named "Mleko" that matched through an alias fragment "mleko
				// krowie" is shown as "Mleko (mleko krowie)". When the fragment equals the name,
				// the name is left unchanged.
				if (!max.isEmpty()) {
					if (!max.equals(foodName)) {
						foodName += " (" + max + ")";
					}
				}

				IdNameWithChildren idn = new IdNameWithChildren(foodId, foodName,
						IdName.EntityType.FOOD);

				// pobierz teraz sformulowania dla jedzenia
				IdName wordings[] = DataServiceImpl.getInstance().getWordingsByFood(foodId,
						onlyPositive);
				if (wordings != null && wordings.length > 0) {
					idn.setChildren(wordings);
					list.add(idn);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		IdNameWithChildren[] result = new IdNameWithChildren[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Each wording hit is mapped to its food through DataServiceImpl, and hits that have no food
	 * are skipped. The foods are returned in HashMap iteration order, not in score order.
	 */
	public IdNameWithChildren[] searchWording2(String queryText, boolean onlyPositive) {
		Map<Long, IdNameWithChildren> foodMap = new HashMap<Long, IdNameWithChildren>();
		// Each food gets a HashSet of wordings, created together with its foodMap entry, so later
		// hits for the same food add to the same set.
		Map<IdNameWithChildren, HashSet<IdName>> childrenMap = new HashMap<IdNameWithChildren, HashSet<IdName>>();

		try {
			Query query = this.prepareWordingQuery(queryText, onlyPositive);

			TopDocs td = this.indexSearcher.search(query, MAX_RESULTS);
			for (int i = 0; i < td.scoreDocs.length; i++) {
				ScoreDoc sd = td.scoreDocs[i];
				Document doc = this.indexSearcher.doc(sd.doc);

				Long wordingId = Long.valueOf(doc.get("id"));

				IdName food = DataServiceImpl.getInstance().getFoodByWording(wordingId);
				if (food != null) {
					IdNameWithChildren f = foodMap.get(food.getId());
					if (f == null) {
						f = new IdNameWithChildren(food.getId(), food.getName(), food.getType());
						foodMap.put(food.getId(), f);

						childrenMap.put(f, new HashSet<IdName>());
					}

					Set<IdName> wordingList = childrenMap.get(f);
					// The stored "status" field must be a numeric string, or parsing throws an
					// exception that the catch blocks below do not handle.
					int status = Long.valueOf(doc.get("status")).intValue();
					// statusy 0 i 1 nie sa pozytywne
					boolean isPositive = (status != 1 && status != 0);
					if (!onlyPositive || isPositive) {
						String descr = doc.get("wording_pl");
						// A wording that has no Polish text falls back to its English text as its
						// display name.
						if (descr == null) {
							descr = doc.get("wording_en");
						}
						IdNameWording idnWording = new IdNameWording(wordingId, descr,
								IdName.EntityType.WORDING);
						idnWording.setStatus(status);
						idnWording.setFoodId(f.getId());

						wordingList.add(idnWording);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		List<IdNameWithChildren> resultList = new ArrayList<IdNameWithChildren>();

		for (Long fId : foodMap.keySet()) {
			IdNameWithChildren f = foodMap.get(fId);
			Set<IdName> wordingList = childrenMap.get(f);

			// A food is dropped here when onlyPositive filtered out all of its wording hits, since
			// the food entry was created before the filter ran.
			if (!wordingList.isEmpty()) {
				IdName wordingTab[] = new IdName[wordingList.size()];
				f.setChildren(wordingList.toArray(wordingTab));
				resultList.add(f);
			}

		}
		IdNameWithChildren[] result = new IdNameWithChildren[resultList.size()];
		resultList.toArray(result);
		return result;
	}

	/**
	 * Highlights the query in every stored field of the document and returns the longest scored
	 * fragment, stripped of its markup and of any text beyond the neighbouring '|' separators. It
	 * returns "" when the document can't be read or nothing scores.
	 */
	private String getLongestHighlightedFragment(int docId, Query query, IndexSearcher searcher) {
		String max = "";

		Analyzer analyzer = new MyPolishAnalyzer(Version.LUCENE_33);
		SimpleHTMLFormatter htmlFormatter = new SimpleHTMLFormatter("<b>", "</b>");

		Highlighter highlighter = new Highlighter(htmlFormatter, new QueryScorer(query));

		Document doc = null;
		try {
			doc = searcher.doc(docId);
		} catch (CorruptIndexException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (doc == null) {
			return "";
		}

		// Every stored field is tried, and each is re-analysed with the Polish analyzer whenever
		// the index holds no term vectors for it.
		for (Fieldable f : doc.getFields()) {
			try {
				String text = doc.get(f.name());
				TokenStream tokenStream = TokenSources.getAnyTokenStream(searcher.getIndexReader(),
						docId, f.name(), analyzer);
				// Up to 10 fragments are taken per field and left unmerged. A score of 0 means the
				// fragment contains no query term.
				TextFragment[] frag = highlighter.getBestTextFragments(tokenStream, text, false, 10);

				for (int j = 0; j < frag.length; j++) {
					if ((frag[j] != null) && (frag[j].getScore() > 0)) {
						String fragment = frag[j].toString();
						// wytnij czesc miedzy separatorami '|' zawierajaca podswietlenie i usun znaczniki
						fragment = fragment.replaceAll("^.*\\|(.*?\\<b)", "$1");
						fragment = fragment.replaceAll("(\\<\\/b\\>.*?)\\|.*$", "$1");
						fragment = fragment.replaceAll("\\<\\/?b\\>", "");
						fragment = fragment.trim();
						// The texts are compared without their markup.
						if (fragment.length() > max.length()) {
							max = fragment;
						}
					}
				}

			} catch (InvalidTokenOffsetsException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return max;
	}

}

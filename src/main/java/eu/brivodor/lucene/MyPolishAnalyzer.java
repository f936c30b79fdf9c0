/*
 * Wraps one Lucene PolishAnalyzer, built for the given Version in the constructor. Both
 * tokenStream and reusableTokenStream are forwarded to it, so every field is analysed just as that
 * delegate analyses it.
 */
package eu.brivodor.lucene;

import java.io.IOException;
import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.pl.PolishAnalyzer;
import org.apache.lucene.util.Version;

/**
 * Polish analysis for the search fields: the Stempel stemmer with the Polish stop words.
 */
public final class MyPolishAnalyzer extends Analyzer {

	private final Analyzer analyzer;

	public MyPolishAnalyzer(Version version) {
		analyzer = new PolishAnalyzer(version);
	}

	@Override
	public TokenStream tokenStream(String fieldName, Reader reader) {
		return analyzer.tokenStream(fieldName, reader);
	}

	@Override
	public TokenStream reusableTokenStream(String fieldName, Reader reader) throws IOException {
		return analyzer.reusableTokenStream(fieldName, reader);
	}
}

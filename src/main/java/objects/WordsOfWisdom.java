/*
 * Read-only pair of author and words text taken from a SOAP object, with an empty string for
 * either property that is absent.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class WordsOfWisdom {
	
	private String author;
	private String words;
	
	public WordsOfWisdom(SoapObject wow) {
		this.author = wow.hasProperty("author") ? wow.getProperty("author").toString() : "";
		this.words = wow.hasProperty("words") ? wow.getProperty("words").toString() : "";
	}

	public String getAuthor() {
		return author;
	}

	public String getWords() {
		return words;
	}
}

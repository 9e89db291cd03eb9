package objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

/**
 * One news item, used both for the list and for the detail view.
 */
public class NewsEnumResult {

	private int newsID;
	private String headline;
	private String body;
	private String link;
	private String newsCategory;
	private String newsCategoryImage;
	private Date DT;

	/**
	 * newsID defaults to 0 and non-numeric text throws NumberFormatException. Missing texts become
	 * "". DT is read in the device's default time zone; a missing or unparsable DT stays null.
	 */
	public NewsEnumResult(SoapObject res)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String tmp = "";
		tmp = res.hasProperty("newsID") ? res.getProperty("newsID").toString() : "0";
		newsID = Integer.parseInt(tmp);
		headline = res.hasProperty("headline") ? res.getProperty("headline").toString() : "";
		body = res.hasProperty("body") ? res.getProperty("body").toString() : "";
		link = res.hasProperty("link") ? res.getProperty("link").toString() : "";
		newsCategory = res.hasProperty("newsCategory") ? res.getProperty("newsCategory").toString() : "";
		newsCategoryImage = res.hasProperty("newsCategoryImage") ? res.getProperty("newsCategoryImage").toString() : "";
		tmp = res.hasProperty("DT") ? res.getProperty("DT").toString() : "";
		if (tmp.length() > 0) {
			try {
				DT = dateFormat.parse(tmp);
			} catch (ParseException e) {

			}
		}
	}

	public int getNewsID() {
		return newsID;
	}

	public String getHeadline() {
		return headline;
	}

	public String getBody() {
		return body;
	}

	public String getLink() {
		return link;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public String getNewsCategoryImage() {
		return newsCategoryImage;
	}

	/**
	 * The date as yyyy-MM-dd. DT must be non-null.
	 */
	public String getDTString() {
		return new SimpleDateFormat("yyyy-MM-dd").format(DT);
	}
}

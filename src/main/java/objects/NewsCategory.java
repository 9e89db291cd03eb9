package objects;

import org.ksoap2.serialization.SoapObject;

public class NewsCategory {

	private int newsCategoryID;
	private String newsCategory;
	private String newsCategoryImage;

	/**
	 * A missing ID gives 0 and missing texts give "". A non-numeric ID throws
	 * NumberFormatException.
	 */
	public NewsCategory(SoapObject res)
	{
		String tmp = "";
		tmp = res.hasProperty("newsCategoryID") ? res.getProperty("newsCategoryID").toString() : "0";
		newsCategoryID = Integer.parseInt(tmp);
		newsCategory = res.hasProperty("newsCategory") ? res.getProperty("newsCategory").toString() : "";
		newsCategoryImage = res.hasProperty("newsCategoryImage") ? res.getProperty("newsCategoryImage").toString() : "";
	}

	/**
	 * The "all news" row: its ID is 0 and it has no image.
	 */
	public NewsCategory(String newsCategory)
	{
		this.newsCategory = newsCategory;
	}

	public int getNewsCategoryID() {
		return newsCategoryID;
	}

	public String getNewsCategory() {
		return newsCategory;
	}

	public String getNewsCategoryImage() {
		return newsCategoryImage;
	}
}

/*
 * Carries the details for running one exercise, all read from a SoapObject in the constructor and
 * exposed only through getters. Two file names are stored, and getExerciseFile chooses between
 * them by a flag.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class ExerciseExecResult {
	
	private String exerciseHeader;
    private String exerciseContent;
    private String exerciseTime;
    private String exerciseArea;
    private int exerciseAreaID;
    private String exerciseFile;
    private String exerciseFile2;
    
    /**
     * Every text property defaults to "" when absent; exerciseAreaID defaults to 0 and throws
     * NumberFormatException on non-numeric text.
     */
    public ExerciseExecResult(SoapObject res)
    {
    	String tmp = "";
    	tmp = res.hasProperty("exerciseHeader") ? res.getProperty("exerciseHeader").toString() : "";
    	exerciseHeader = tmp;
    	tmp = res.hasProperty("exerciseContent") ? res.getProperty("exerciseContent").toString() : "";
    	exerciseContent = tmp;
    	tmp = res.hasProperty("exerciseTime") ? res.getProperty("exerciseTime").toString() : "";
    	exerciseTime = tmp;
    	tmp = res.hasProperty("exerciseArea") ? res.getProperty("exerciseArea").toString() : "";
    	exerciseArea = tmp;
    	tmp = res.hasProperty("exerciseAreaID") ? res.getProperty("exerciseAreaID").toString() : "0";
    	exerciseAreaID = Integer.parseInt(tmp);
    	tmp = res.hasProperty("exerciseFile") ? res.getProperty("exerciseFile").toString() : "";
    	exerciseFile = tmp;
    	tmp = res.hasProperty("exerciseFile2") ? res.getProperty("exerciseFile2").toString() : "";
    	exerciseFile2 = tmp;
    	
    }

	public String getExerciseHeader() {
		return exerciseHeader;
	}

	public String getExerciseContent() {
		return exerciseContent;
	}

	public String getExerciseTime() {
		return exerciseTime;
	}

	public String getExerciseArea() {
		return exerciseArea;
	}

	/**
	 * Same as getExerciseFile(false), giving the first file.
	 */
	public String getExerciseFile()
	{
		return getExerciseFile(false);
	}
	
	/**
	 * true returns exerciseFile2 and false returns exerciseFile; either is "" when the SoapObject
	 * lacked that property.
	 */
	public String getExerciseFile(boolean second)
	{
		if (second)
			return exerciseFile2;
		else
			return exerciseFile;
	}
	
	public int getExerciseAreaID()
	{
		return exerciseAreaID;
	}
}

/*
 * Pairs an exercise area name with its numeric id, filled from a SoapObject or from direct values;
 * there are no setters.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class ExerciseArea {

	private int exerciseAreaID;
    private String exerciseArea;

	/**
	 * A missing name gives "" and a missing id 0; a non-numeric id throws NumberFormatException.
	 */
	public ExerciseArea(SoapObject res)
    {
    	String tmp = "";
    	tmp = res.hasProperty("exerciseArea") ? res.getProperty("exerciseArea").toString() : "";
    	exerciseArea = tmp;
    	tmp = res.hasProperty("exerciseAreaID") ? res.getProperty("exerciseAreaID").toString() : "0";
    	exerciseAreaID = Integer.parseInt(tmp);	
    }
	
	public ExerciseArea(String exerciseArea, int exerciseAreaID)
	{
		this.exerciseArea = exerciseArea;
		this.exerciseAreaID = exerciseAreaID;
	}
    
	public String getExerciseArea() {
		return exerciseArea;
	}

	public int getExerciseAreaID()
	{
		return exerciseAreaID;
	}
}

/*
 * Summarises one exercise from a SoapObject: name, teaser, time, area, image text, numeric ids and
 * popularity, plus an array of ExerciseVariant built from the nested "exerciseVariant" children.
 * After construction only the variant array can be changed, through setExerciseVariant.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class ExerciseInfo {

	private String exercise;
    private int exerciseID;
    private String exerciseTeaser;
    private String exerciseTime;
    private String exerciseArea;
    private int exerciseAreaID;
    private String exerciseImage;
    private int popularity;
    
    private ExerciseVariant[] exerciseVariant;
    
    /**
     * exerciseID, exerciseAreaID and popularity default to 0 when absent and throw
     * NumberFormatException when not integers; text properties default to "".
     */
    public ExerciseInfo(SoapObject res)
    {
    	String tmp = "";
    	tmp = res.hasProperty("exercise") ? res.getProperty("exercise").toString() : "";
    	exercise = tmp;
    	tmp = res.hasProperty("exerciseID") ? res.getProperty("exerciseID").toString() : "0";
    	exerciseID = Integer.parseInt(tmp);	
    	tmp = res.hasProperty("exerciseTeaser") ? res.getProperty("exerciseTeaser").toString() : "";
    	exerciseTeaser = tmp;
    	tmp = res.hasProperty("exerciseTime") ? res.getProperty("exerciseTime").toString() : "";
    	exerciseTime = tmp;
    	tmp = res.hasProperty("exerciseArea") ? res.getProperty("exerciseArea").toString() : "";
    	exerciseArea = tmp;
    	tmp = res.hasProperty("exerciseAreaID") ? res.getProperty("exerciseAreaID").toString() : "0";
    	exerciseAreaID = Integer.parseInt(tmp);	
    	tmp = res.hasProperty("exerciseImage") ? res.getProperty("exerciseImage").toString() : "";
    	exerciseImage = tmp;
    	tmp = res.hasProperty("popularity") ? res.getProperty("popularity").toString() : "0";
    	popularity = Integer.parseInt(tmp);	
    	
		// The cast expects the property to be a SoapObject itself; without the property the array
		// is null rather than empty, so callers of getExerciseVariant must test for null.
		SoapObject items = (SoapObject) (res.hasProperty("exerciseVariant") ? res.getProperty("exerciseVariant") : null);

		if (items != null) {
			exerciseVariant = new ExerciseVariant[items.getPropertyCount()];

			// Children are read by index, so the array keeps their order; three children fill
			// indices 0 to 2.
			for (int i = 0; i < items.getPropertyCount(); i++) {
				exerciseVariant[i] = new ExerciseVariant((SoapObject) items.getProperty(i));
			}
		} else {
			exerciseVariant = null;
		}
    }
    
	/**
	 * Replaces the whole array, dropping the variants built in the constructor.
	 */
	public void setExerciseVariant(ExerciseVariant[] exerciseVariant)
	{
		this.exerciseVariant = exerciseVariant;
	}   
    public String getExercise() {
		return exercise;		
	}
	
	public int getExerciseID() {
		return exerciseID;		
	}
	
	public String getExerciseTeaser() {
		return exerciseTeaser;		
	}

	public String getExerciseTime() {
		return exerciseTime;		
	}
	
	public String getExerciseArea() {
		return exerciseArea;		
	}
	
	public int getExerciseAreaID()
	{
		return exerciseAreaID;
	}
    
	public String getExerciseImage() {
		return exerciseImage;		
	}

	public ExerciseVariant[] getExerciseVariant()
	{
		return exerciseVariant;
	}
	
	public int getPopularity()
	{
		return popularity;
	}
}

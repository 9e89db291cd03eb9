/*
 * Holds a variant's numeric id and type text from a SoapObject, using 0 and "" for missing
 * properties; ExerciseInfo creates one per nested child.
 */
package objects;

import org.ksoap2.serialization.SoapObject;

public class ExerciseVariant {

	private int exerciseVariantLangID;
    private String exerciseType;
    
    public ExerciseVariant(SoapObject res)
    {
    	String tmp = "";
    	// Non-numeric id text throws NumberFormatException.
    	tmp = res.hasProperty("exerciseVariantLangID") ? res.getProperty("exerciseVariantLangID").toString() : "0";
    	exerciseVariantLangID = Integer.parseInt(tmp);
    	tmp = res.hasProperty("exerciseType") ? res.getProperty("exerciseType").toString() : "";
    	exerciseType = tmp;
    }
    
	public String getExerciseType() {
		return exerciseType;		
	}
	
	public int getExerciseVariantLangID() {
		return exerciseVariantLangID;		
	}    
}

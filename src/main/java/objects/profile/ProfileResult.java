/*
 * Pairs two boolean flags, flagCompletion and value, set together by the only constructor and
 * individually through setters, with no logic linking them.
 */
package objects.profile;

public class ProfileResult {
	boolean flagCompletion;
	boolean value;
	
	public ProfileResult(boolean flagCompletion, boolean value) {
		super();
		this.flagCompletion = flagCompletion;
		this.value = value;
	}
	
	public boolean isFlagCompletion() {
		return flagCompletion;
	}
	
	public void setFlagCompletion(boolean flagCompletion) {
		this.flagCompletion = flagCompletion;
	}
	
	public boolean isValue() {
		return value;
	}
	
	public void setValue(boolean value) {
		this.value = value;
	}
	
}

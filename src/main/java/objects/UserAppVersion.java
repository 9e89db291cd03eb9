/*
 * Pairs a boolean app-version check outcome with an error message text, both supplied by the
 * single constructor and replaceable later through setters.
 */
package objects;

public class UserAppVersion {
	
	/**
	 * The false initializer is always overwritten, because the only constructor assigns this
	 * field.
	 */
	private boolean appVersionResult = false;
	private String errorMessage;
	
	public UserAppVersion(boolean appVersionResult, String errorMessage) {
		this.appVersionResult = appVersionResult;
		this.errorMessage = errorMessage;
	}
	
	public boolean appVersionResult() {
		return appVersionResult;
	}
	
	public void setAppVersionResult(boolean appVersionResult) {
		this.appVersionResult = appVersionResult;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}

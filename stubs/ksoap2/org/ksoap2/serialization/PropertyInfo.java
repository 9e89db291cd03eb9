// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2.serialization;

/**
 * One named parameter of a request.
 */
public class PropertyInfo {

	public static final Class<String> STRING_CLASS = String.class;

	String name;
	Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Values are written by their own class, so the declared type is not kept. */
	public void setType(Object type) {
	}
}

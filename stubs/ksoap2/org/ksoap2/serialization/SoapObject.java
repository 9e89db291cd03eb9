// Stand-in for the ksoap2 library, which no registry reachable here serves: only what the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * An element with named properties, in order. A request builds one; a reply element with child
 * elements reads as one, whose properties are SoapObjects or, for text-only children, Strings.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo property = new PropertyInfo();
		property.setName(name);
		property.setValue(value);
		return addProperty(property);
	}

	/** Adds the object as a property named after its element. */
	public SoapObject addSoapObject(SoapObject object) {
		return addProperty(object.name, object);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	/** The first property of that name; a RuntimeException if there is none. */
	public Object getProperty(String name) {
		for (PropertyInfo property : properties) {
			if (property.name.equals(name)) {
				return property.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public boolean hasProperty(String name) {
		for (PropertyInfo property : properties) {
			if (property.name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** "anyType{name=value; ...}"; an empty object gives "anyType{}". */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder("anyType{");
		for (PropertyInfo property : properties) {
			text.append(property.name).append('=').append(property.value).append("; ");
		}
		return text.append('}').toString();
	}
}

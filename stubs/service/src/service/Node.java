// Stand-in for the app's web service (not part of the app): builds the elements of an operation's result.
package service;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with text or child elements. A handler returns one; its children go inside the OpNameResult element.
 */
public final class Node {

	private final String name;
	private String text;
	private final List<Node> children = new ArrayList<Node>();

	public Node(String name) {
		this.name = name;
	}

	/** Adds a child element with the value's text; a null value gives an empty element. */
	public Node put(String name, Object value) {
		Node child = new Node(name);
		child.text = value == null ? null : String.valueOf(value);
		return add(child);
	}

	public Node add(Node child) {
		children.add(child);
		return this;
	}

	void writeChildren(StringBuilder out) {
		for (Node child : children) {
			out.append('<').append(child.name).append('>');
			if (child.text != null)
				out.append(escape(child.text));
			child.writeChildren(out);
			out.append("</").append(child.name).append('>');
		}
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

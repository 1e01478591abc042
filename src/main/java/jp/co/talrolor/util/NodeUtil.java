/*
 * Finds DOM nodes whose node name equals a given name exactly. findChildNodesByName checks one
 * NodeList, and findDescendantNodes applies it to the direct children of each parent, joining the
 * results in parent order and then child order.
 */
package jp.co.talrolor.util;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeUtil {

	public static ArrayList<Node> findDescendantNodes(String tagName, ArrayList<Node> parents) {
		ArrayList<Node> result = new ArrayList<Node>();
		for (Node node : parents) {
			NodeList nodes = node.getChildNodes();
			ArrayList<Node> target = NodeUtil.findChildNodesByName(tagName, nodes);
			result.addAll(target);
		}
		return result;
	}

	public static ArrayList<Node> findChildNodesByName(String name, NodeList nodeList) {
		ArrayList<Node> result = new ArrayList<Node>();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			// Only this list is checked and the comparison is case-sensitive; children of matching
			// nodes are not searched.
			if (node.getNodeName().equals(name)) {
				result.add(node);
			}
		}
		return result;
	}
}

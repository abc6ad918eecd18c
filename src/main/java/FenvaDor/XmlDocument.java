package FenvaDor;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * An XML document (DOM) read by XPath: select a node, then read its value.
 */
public class XmlDocument
{
	private Document document;
	private Node selected;

	public XmlDocument()
	{
		this(null);
	}

	/**
	 * @param xml the text to load, or null for an empty document
	 */
	public XmlDocument(String xml)
	{
		try
		{
			if (xml == null)
			{
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			}
			else
			{
				load(xml);
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public void load(String xml) throws Exception
	{
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		selected = document;
	}

	public Document root()
	{
		return document;
	}

	public boolean exists(String xpath) throws Exception
	{
		return find(xpath) != null;
	}

	public void select(String xpath) throws Exception
	{
		selected = find(xpath);
	}

	/**
	 * @return the text of the selected node
	 */
	public String getValue()
	{
		return selected == null ? null : selected.getTextContent();
	}

	private Node find(String xpath) throws Exception
	{
		return (Node) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODE);
	}
}

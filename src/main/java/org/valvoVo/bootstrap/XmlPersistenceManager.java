/*
 * Parses an XML file, given by path or by URL, into its root element with the JDK DOM parser, and
 * looks up direct child elements by tag name. Both kinds of failure surface as BootstrapException,
 * naming the source or the missing element path.
 */
package org.valvoVo.bootstrap;

import java.io.File;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlPersistenceManager
{
  public XmlPersistenceManager()
  {

  }
  
//**********************************************************************
//********************************************************************** methods
//**********************************************************************  

  public Element load(String path)
  {
    // The parser needs a URI, but the error message keeps the path as the caller gave it.
    return parse(new File(path).toURI().toString(), path);
  }
  
  public Element load(URL url)
  {
    return parse(url.toString(), url.toString());
  }
  
  public Element findChildElement(String name, Element parent)
  {
    NodeList nodes = parent.getChildNodes();
    for(int i=0; i<nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      // Only direct children are searched, and the first match wins.
      if(node instanceof Element && ((Element)node).getTagName().equals(name))
      {
        return (Element)node;
      }
    }
    throw new BootstrapException("Element not found. (" + parent.getTagName() + "/" + name + ")");
  }
  
  private Element parse(String uri, String source)
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(uri).getDocumentElement();
    }
    catch(Exception e)
    {
      BootstrapException exception = new BootstrapException("Cannot load the XML file. (" + source + ")");
      exception.initCause(e);
      throw exception;
    }
  }
}

/*
 * Builds a Config from an XML document. From the root element it reads DownloadDirectoryPath,
 * DownloadedVersionFileName and RemoteVersionURL. It reads ClassName and Arguments inside Boot,
 * and the entries inside Classpath. Each value is the element's full text content, used without
 * trimming.
 */
package org.valvoVo.bootstrap;

import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlConfigPM extends ConfigPersistenceManager
{
  private XmlPersistenceManager pm = new XmlPersistenceManager();
  
  public Config load(String path)
  {
    return load(pm.load(path));
  }
  
  private Config load(Element bootstrap)
  {
    Config config = new Config();
    config.setDownloadDirectoryPath(pm.findChildElement("DownloadDirectoryPath", bootstrap).getTextContent());
    config.setDownloadedVersionFileName(pm.findChildElement("DownloadedVersionFileName", bootstrap).getTextContent());
    try
    {
      // A malformed URL text aborts loading with a BootstrapException.
      config.setRemoteVersionURL(new URL(pm.findChildElement("RemoteVersionURL", bootstrap).getTextContent()));
    }
    catch(Exception e)
    {
      throw new BootstrapException(e);
    }
    
    Element boot = pm.findChildElement("Boot", bootstrap);
    config.setBootClassName(pm.findChildElement("ClassName", boot).getTextContent());
    config.setBootArguments(loadArguments(pm.findChildElement("Arguments", boot)));
    
    config.setClasspath(loadClasspath(pm.findChildElement("Classpath", bootstrap)));
    return config;
  }
  
  /**
   * Each element child adds its text as one entry whatever its tag name, while text and comment
   * nodes between them are skipped.
   */
  private ArrayList<String> loadClasspath(Element classpath)
  {
    NodeList nodes = classpath.getChildNodes();
    ArrayList<String> cp = new ArrayList<String>();
    for(int i=0; i<nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      if(node instanceof Element)
      {
        cp.add(((Element)node).getTextContent());
      }
    }
    return cp;
  }
  
  /**
   * Keeps document order and ignores tag names. For example,
   * <Arguments><A>x</A><A>y</A></Arguments> gives {"x","y"}, and an empty Arguments element gives
   * a zero-length array.
   */
  private String[] loadArguments(Element arguments)
  {
    NodeList nodes = arguments.getChildNodes();
    ArrayList<String> argumentList = new ArrayList<String>();
    for(int i=0; i<nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      if(node instanceof Element)
      {
        argumentList.add(((Element)node).getTextContent());
      }
    }
    String[] args = new String[argumentList.size()];
    for(int i=0; i<argumentList.size(); i++)
    {
      args[i] = argumentList.get(i);
    }
    return args;
  }
}

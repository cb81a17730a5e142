/*
 * Reads a version description from a file path or a URL and parses both the same way. The three
 * integers come from Version, MajorRevision and MinorRevision under ToolVersion. The file list
 * comes from the element children of Files, each giving a Name, LocalPath and RemotePath.
 */
package org.valvoVo.bootstrap;

import java.net.URL;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlCurrentVersionPM extends CurrentVersionPersistenceManager
{
  private XmlPersistenceManager pm = new XmlPersistenceManager();
  
  public CurrentVersion load(String path)
  {
    return load(pm.load(path));
  }
  
  public CurrentVersion load(URL url)
  {
    return load(pm.load(url));
  }  
  
  private CurrentVersion load(Element currentVersion)
  {
    CurrentVersion version = new CurrentVersion();
    Element toolVersion = pm.findChildElement("ToolVersion", currentVersion);
    // Integer.parseInt does not trim, so text such as " 2" or any non-integer throws
    // NumberFormatException.
    version.setVersion(Integer.parseInt(pm.findChildElement("Version", toolVersion).getTextContent()));
    version.setMajorRevision(Integer.parseInt(pm.findChildElement("MajorRevision", toolVersion).getTextContent()));
    version.setMinorRevision(Integer.parseInt(pm.findChildElement("MinorRevision", toolVersion).getTextContent()));
    
    version.setFiles(loadFiles(pm.findChildElement("Files", currentVersion)));
    return version;
  }
  
  /**
   * Each element child becomes one VersionFile in document order, whatever its tag name.
   */
  private ArrayList<VersionFile> loadFiles(Element files)
  {
    NodeList nodes = files.getChildNodes();
    ArrayList<VersionFile> fileList = new ArrayList<VersionFile>();
    for(int i=0; i<nodes.getLength(); i++)
    {
      Node node = nodes.item(i);
      if(node instanceof Element)
      {
        addFile((Element)node, fileList);
      }
    }
    return fileList;
  }
  
  private void addFile(Element file, ArrayList<VersionFile> files)
  {
    VersionFile f = new VersionFile();
    f.setName(pm.findChildElement("Name", file).getTextContent());
    f.setLocalPath(pm.findChildElement("LocalPath", file).getTextContent());
    f.setRemotePath(pm.findChildElement("RemotePath", file).getTextContent());
    files.add(f);
  }
}

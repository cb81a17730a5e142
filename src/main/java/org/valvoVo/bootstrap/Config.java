/*
 * Holds the settings read from the config file: the download directory, the name of the staged
 * version file, the boot class and its arguments, the classpath entries and the remote version
 * URL. Bootstrap and VersionUpdater read these values during boot and updates. The getters return
 * the stored list and array themselves, so changing them changes this config.
 */
package org.valvoVo.bootstrap;

import java.net.URL;
import java.util.ArrayList;

public class Config
{
  private String downloadDirectoryPath;
  /**
   * The name of the version description file inside the download directory; if that file exists at
   * boot, its listed files are moved into place.
   */
  private String downloadedVersionFileName;
  
  private String bootClassName;
  private String[] bootArguments;
  
  /**
   * Starts as an empty list, so a config never given a classpath yields a loader with no jars.
   */
  private ArrayList<String> classpath = new ArrayList<String>();
  /**
   * Read by both the update check and the download, each of which fetches the description again.
   */
  private URL remoteVersionURL;
  
//**********************************************************************
//********************************************************************** getters / setters
//**********************************************************************  

  public String getDownloadDirectoryPath()
  {
    return downloadDirectoryPath;
  }

  public void setDownloadDirectoryPath(String downloadDirectoryPath)
  {
    this.downloadDirectoryPath = downloadDirectoryPath;
  }

  public String getDownloadedVersionFileName()
  {
    return downloadedVersionFileName;
  }

  public void setDownloadedVersionFileName(String downloadedVersionFileName)
  {
    this.downloadedVersionFileName = downloadedVersionFileName;
  }

  public String getBootClassName()
  {
    return bootClassName;
  }

  public void setBootClassName(String bootClassName)
  {
    this.bootClassName = bootClassName;
  }

  public String[] getBootArguments()
  {
    return bootArguments;
  }

  public void setBootArguments(String[] bootArguments)
  {
    this.bootArguments = bootArguments;
  }

  public ArrayList<String> getClasspath()
  {
    return classpath;
  }

  public void setClasspath(ArrayList<String> classpath)
  {
    this.classpath = classpath;
  }

  public URL getRemoteVersionURL()
  {
    return remoteVersionURL;
  }

  public void setRemoteVersionURL(URL remoteVersionURL)
  {
    this.remoteVersionURL = remoteVersionURL;
  }
}

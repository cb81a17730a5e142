/*
 * Holds one file entry of a published version: its name, the path it is installed at and the
 * remote location it is fetched from. All three fields stay null until their setters are called,
 * since the constructor sets nothing.
 */
package org.valvoVo.bootstrap;

public class VersionFile
{
  private String name;
  private String localPath;
  private String remotePath;
  
  public VersionFile()
  {

  }
  
//**********************************************************************
//********************************************************************** getters / setters
//**********************************************************************  

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getLocalPath()
  {
    return localPath;
  }

  public void setLocalPath(String localPath)
  {
    this.localPath = localPath;
  }

  public String getRemotePath()
  {
    return remotePath;
  }

  public void setRemotePath(String remotePath)
  {
    this.remotePath = remotePath;
  }
}

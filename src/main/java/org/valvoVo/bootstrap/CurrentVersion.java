/*
 * A version number plus the list of files that make it up. The updater reads it from the remote
 * URL to compare versions and download files, and from the staged local copy to know which files
 * to move.
 */
package org.valvoVo.bootstrap;

import java.util.ArrayList;

public class CurrentVersion extends Version
{
  private ArrayList<VersionFile> files = new ArrayList<VersionFile>();
  
  public CurrentVersion()
  {

  }
  
//**********************************************************************
//********************************************************************** getters / setters
//**********************************************************************  

  public ArrayList<VersionFile> getFiles()
  {
    return files;
  }

  public void setFiles(ArrayList<VersionFile> files)
  {
    this.files = files;
  }
}

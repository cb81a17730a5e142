/*
 * Handles updates in three steps. checkNewVersion compares the remote version description with the
 * running tool's version. downloadNewVersion then stages every listed file plus the description
 * itself in the download directory. On a later boot, upgrade moves the staged files to their local
 * paths and deletes the description. Config and tool are supplied and cleared by Bootstrap, so the
 * check works only while a tool is booted.
 */
package org.valvoVo.bootstrap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class VersionUpdater
{
  private Config config;
  private Tool tool;
  /**
   * Set only by checkNewVersion; while it is false, downloadNewVersion does nothing.
   */
  private boolean newVersionAvailable;
  
  /**
   * Package-private, so only classes in this package create updaters.
   */
  VersionUpdater()
  {

  }
  
//**********************************************************************
//********************************************************************** getters / setters
//**********************************************************************  

  void setConfig(Config config)
  {
    this.config = config;
  }
  
  void setTool(Tool tool)
  {
    this.tool = tool;
  }
  
  public boolean isNewVersionAvailable()
  {
    return newVersionAvailable;
  }
  
//**********************************************************************
//********************************************************************** methods
//**********************************************************************  
  
  public void checkNewVersion()
  {
    // Both config and tool must be set, which holds from the end of a boot until shutdown.
    if(config == null)
    {
      throw new BootstrapException("Config not set.");
    }

    if(tool == null)
    {
      throw new BootstrapException("Tool not set.");
    }
    
    newVersionAvailable = false;
    CurrentVersion currentVersion = CurrentVersionPersistenceManager.getDefault().load(config.getRemoteVersionURL());
    // For example, tool 1.2.3 and remote 1.3.0 differ and the remote one is newer, so the flag
    // becomes true. Remote 1.2.0 differs but is older, so the flag stays false.
    if(!tool.getVersion().equals(currentVersion))
    {
      if(currentVersion.isNewerVersion(tool.getVersion()))
      {
        newVersionAvailable = true;
      }
    }
  }
  
  public void downloadNewVersion()
  {
    if(config == null)
    {
      throw new BootstrapException("Config not set.");
    }
    
    if(newVersionAvailable)
    {
      // The description is fetched again here rather than reused, so it reflects the remote state
      // at download time.
      CurrentVersion currentVersion = CurrentVersionPersistenceManager.getDefault().load(config.getRemoteVersionURL());
      for(int i=0; i<currentVersion.getFiles().size(); i++)
      {
        VersionFile versionFile = currentVersion.getFiles().get(i);
        downloadFile(versionFile.getRemotePath(), config.getDownloadDirectoryPath(), versionFile.getName());
      }
      // The description is written after all listed files. A download that throws part way
      // therefore leaves no description, and upgrade takes no action on a partial set.
      downloadFile(config.getRemoteVersionURL().toString(), config.getDownloadDirectoryPath(), config.getDownloadedVersionFileName());
    }
  }
  
  public void upgrade()
  {
    if(config == null)
    {
      throw new BootstrapException("Config not set.");
    }
    
    // Runs at boot before the class loader exists. Each listed file's Name in the download
    // directory is moved to its LocalPath, then the description is deleted so the move happens
    // only once.
    File downloadedVersionFile = new File(config.getDownloadDirectoryPath(), config.getDownloadedVersionFileName());
    if(downloadedVersionFile.exists())
    {
      ArrayList<VersionFile> vfl = CurrentVersionPersistenceManager.getDefault().load(downloadedVersionFile.getPath()).getFiles();
      for(int i=0; i<vfl.size(); i++)
      {
        VersionFile vf = vfl.get(i);
        moveFile(new File(config.getDownloadDirectoryPath(), vf.getName()), new File(vf.getLocalPath()));
      }
      boolean ok = downloadedVersionFile.delete();
      if(!ok)
      {
        throw new BootstrapException("Cannot delete the following file: " + config.getDownloadedVersionFileName());
      }
    }
  }
  
  /**
   * If the target exists, its contents are overwritten byte by byte and the source is deleted
   * afterwards. Otherwise the source is renamed onto the target. A failed delete or rename throws.
   */
  private void moveFile(File fromFile, File toFile)
  {
    InputStream is = null;
    OutputStream os = null;

    if(toFile.exists())
    {
      try
      {
        is = new FileInputStream(fromFile);
        os = new FileOutputStream(toFile);
        byte[] buffer = new byte[1024];
        int len;

        while((len = is.read(buffer)) > 0)
        {
          os.write(buffer, 0, len);
        }      
      }
      catch(Exception e)
      {
        throw new BootstrapException(e);
      } 
      finally
      {
        if(is != null)
        {
          try
          {
            is.close();
          }
          catch(Exception e) { }
        }
        if(os != null) 
        {
          try
          {
            os.close();
          }
          catch(Exception e) { }
        }
      }      

      boolean ok = fromFile.delete();
      if(!ok)
      {
        throw new BootstrapException("Cannot delete the following file: " + fromFile.getName());
      }
    }
    else
    {
      boolean ok = fromFile.renameTo(toFile);
      if(!ok)
      {
        throw new BootstrapException("Cannot move the following file: " + fromFile.getName());
      }
    }
  }
  
  /**
   * Sends a GET request, deletes any existing file of that name, and streams the response body
   * into localDirectoryPath/name. Any failure, including a URL whose connection is not HTTP, is
   * rethrown as a BootstrapException.
   */
  private void downloadFile(String remotePath, String localDirectoryPath, String name)
  {
    InputStream is = null;
    OutputStream os = null;

    try
    {
      URL url = new URL(remotePath);
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      connection.setRequestMethod("GET");
      connection.connect();    

      File file = new File(localDirectoryPath, name);
      if(file.exists())
      {
        file.delete();
      }
      is = connection.getInputStream();
      os = new FileOutputStream(file);

      byte[] buffer = new byte[1024];
      int len;

      while((len = is.read(buffer)) > 0)
      {
        os.write(buffer, 0, len);
      }      
    }
    catch(Exception e)
    {
      throw new BootstrapException(e);
    } 
    finally
    {
      if(is != null)
      {
        try
        {
          is.close();
        }
        catch(Exception e) { }
      }
      if(os != null) 
      {
        try
        {
          os.close();
        }
        catch(Exception e) { }
      }
    }
  }
}

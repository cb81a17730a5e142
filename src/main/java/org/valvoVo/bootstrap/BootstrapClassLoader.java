/*
 * A URLClassLoader that starts with no URLs and adds jars from a list of paths. Each directory
 * contributes the .jar files directly inside it. Each plain file whose name ends in .jar, in any
 * case, is added itself, while missing paths and other files are skipped. The plain URL
 * constructors pass straight through to URLClassLoader.
 */
package org.valvoVo.bootstrap;

import java.io.File;
import java.io.FileFilter;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;

public class BootstrapClassLoader extends URLClassLoader
{
  public BootstrapClassLoader(ArrayList<String> classpath)
  {
    super(new URL[0]);
    addClasspath(classpath);
  }

  public BootstrapClassLoader(ArrayList<String> classpath, ClassLoader parent)
  {
    super(new URL[0], parent);
    addClasspath(classpath);
  }

  public BootstrapClassLoader(URL[] urls) {
    super(urls);
  }

  public BootstrapClassLoader(URL[] urls, ClassLoader parent) {
    super(urls, parent);
  }

  public BootstrapClassLoader(URL[] urls, ClassLoader parent, URLStreamHandlerFactory factory) {
    super(urls, parent, factory);
  }
  
  /**
   * Entries are searched in list order. For example, ["lib", "app.jar", "missing"], where lib
   * holds a.jar and notes.txt, adds lib/a.jar then app.jar and skips the rest.
   */
  public void addClasspath(ArrayList<String> classpath)
  {
    for(int i=0; i<classpath.size(); i++)
    {
      File file = new File(classpath.get(i));
      if(file.exists())
      {
        if(file.isDirectory())
        {
          // listFiles looks one level deep only, so jars in subdirectories are not added.
          File[] jarFiles = file.listFiles(new FileFilter()
          {
            public boolean accept(File path)
            {
              if(path.getName().toLowerCase().endsWith(".jar"))
              {
                return true;
              }
              else
              {
                return false;
              }
            }
          });
          for(int j=0; j<jarFiles.length; j++)
          {
            try
            {
              // A failure to turn a file into a URL aborts the whole call as a BootstrapException.
              addURL(jarFiles[j].toURI().toURL());
            }
            catch(Exception e)
            {
              throw new BootstrapException(e);
            }
          }
        }
        else
        {
          if(file.getName().toLowerCase().endsWith(".jar"))
          {
            try
            {
              addURL(file.toURI().toURL());
            }
            catch(Exception e)
            {
              throw new BootstrapException(e);
            }
          }
        }
      }
    }    
  }
}

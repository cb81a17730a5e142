/*
 * Holds a replaceable default loader for version descriptions read from a file path or a URL;
 * getDefault creates the XML loader on first use unless setDefault was called first.
 */
package org.valvoVo.bootstrap;

import java.net.URL;

public abstract class CurrentVersionPersistenceManager
{
  private static CurrentVersionPersistenceManager pm;
  
  public abstract CurrentVersion load(String path);
  public abstract CurrentVersion load(URL url);
  
  public static CurrentVersionPersistenceManager getDefault()
  {
    if(pm == null)
    {
      pm = new XmlCurrentVersionPM();
    }
    return pm;
  }
  
  public static void setDefault(CurrentVersionPersistenceManager persistenceManager)
  {
    pm = persistenceManager;
  }
}

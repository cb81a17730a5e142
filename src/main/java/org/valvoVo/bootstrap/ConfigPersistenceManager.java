/*
 * Holds a replaceable default config loader; getDefault creates the XML loader on first use unless
 * setDefault supplied one earlier.
 */
package org.valvoVo.bootstrap;

public abstract class ConfigPersistenceManager
{
  private static ConfigPersistenceManager pm;
  
  public abstract Config load(String path);
  
  public static ConfigPersistenceManager getDefault()
  {
    if(pm == null)
    {
      pm = new XmlConfigPM();
    }
    return pm;
  }
  
  public static void setDefault(ConfigPersistenceManager persistenceManager)
  {
    pm = persistenceManager;
  }
}

/*
 * A three-part version number with value equality, an ordering test and a dotted text form. equals
 * and hashCode both use all three numbers, so equal versions hash alike. equals accepts any
 * Version, including subclasses, so a CurrentVersion equals a tool's Version with the same
 * numbers.
 */
package org.valvoVo.bootstrap;

public class Version
{
  private int version;
  private int majorRevision;
  private int minorRevision;
  
  public Version()
  {

  }

  public Version(int version, int majorRevision, int minorRevision)
  {
    this.version = version;
    this.majorRevision = majorRevision;
    this.minorRevision = minorRevision;
  }
  
//**********************************************************************
//********************************************************************** getters / setters
//**********************************************************************  

  public int getVersion()
  {
    return version;
  }

  public void setVersion(int version)
  {
    this.version = version;
  }

  public int getMajorRevision()
  {
    return majorRevision;
  }

  public void setMajorRevision(int majorRevision)
  {
    this.majorRevision = majorRevision;
  }

  public int getMinorRevision()
  {
    return minorRevision;
  }

  public void setMinorRevision(int minorRevision)
  {
    this.minorRevision = minorRevision;
  }
  
//**********************************************************************
//********************************************************************** methods
//**********************************************************************  

  public boolean equals(Object obj)
  {
    if(obj instanceof Version)
    {
      Version v = (Version)obj;
      if(v.getVersion() == version && v.getMajorRevision() == majorRevision && v.getMinorRevision() == minorRevision)
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Compares version, then majorRevision, then minorRevision, and stops at the first difference.
   * 2.0.0 against 1.9.9 is true at the first field, 1.2.3 against 1.3.0 is false at the second,
   * and equal versions give false.
   */
  public boolean isNewerVersion(Version version)
  {
    if(this.version > version.version) return true;
    if(this.version < version.version) return false;
    if(majorRevision > version.majorRevision) return true;
    if(majorRevision < version.majorRevision) return false;
    if(minorRevision > version.minorRevision) return true;
    return false;
  }

  /**
   * Mixes the three numbers with multiplier 43. For example, 1.2.3 gives ((7*43+1)*43+2)*43+3 =
   * 558,868.
   */
  public int hashCode() 
  {
    int hash = 7;
    hash = 43 * hash + version;
    hash = 43 * hash + majorRevision;
    hash = 43 * hash + minorRevision;
    return hash;
  }
  
  public String toString()
  {
    return version + "." + majorRevision + "." + minorRevision;
  }
}

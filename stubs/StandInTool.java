// Stand-in for the tool that the bootstrap launches, which is outside code: a real deployment boots its own tool.
// It reads its version from its jar's manifest, checks for a newer one, downloads it and restarts, or shuts down.
package stub;

import org.valvoVo.bootstrap.Bootstrap;
import org.valvoVo.bootstrap.BootstrapException;
import org.valvoVo.bootstrap.Tool;
import org.valvoVo.bootstrap.Version;
import org.valvoVo.bootstrap.VersionUpdater;

public class StandInTool implements Tool
{
  private String[] arguments;
  private Bootstrap bootstrap;
  
  public Version getVersion()
  {
    String[] numbers = getClass().getPackage().getImplementationVersion().split("\\.");
    return new Version(Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]), Integer.parseInt(numbers[2]));
  }
  
  public String[] getArguments()
  {
    return arguments;
  }
  
  public void setArguments(String[] arguments)
  {
    this.arguments = arguments;
  }
  
  public void run()
  {
    System.out.println("Stand-in tool " + getVersion() + " runs with arguments: " + String.join(", ", arguments));
    try
    {
      VersionUpdater versionUpdater = getBootstrap().getVersionUpdater();
      versionUpdater.checkNewVersion();
      if(versionUpdater.isNewVersionAvailable())
      {
        System.out.println("A newer version is available: downloading it and restarting.");
        versionUpdater.downloadNewVersion();
        getBootstrap().restart();
      }
      else
      {
        System.out.println("Up to date.");
        getBootstrap().shutdown();
      }
    }
    catch(InterruptedException e)
    {
      throw new BootstrapException(e);
    }
  }
  
  public boolean shutdown()
  {
    System.out.println("Stand-in tool " + getVersion() + " shuts down.");
    return true;
  }
  
  public Bootstrap getBootstrap()
  {
    return bootstrap;
  }
  
  public void setBootstrap(Bootstrap bootstrap)
  {
    this.bootstrap = bootstrap;
  }
}

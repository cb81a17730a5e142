/*
 * Serializes boot, shutdown and restart through one background commander thread: the public
 * methods only enqueue command objects, and that thread takes them one at a time and calls the
 * matching private execute method. A boot reads the config from the single command-line path and
 * creates the download directory. It then applies any staged upgrade, builds a class loader over
 * the configured classpath, and instantiates the boot class as a Tool. That tool runs on the
 * commander thread. Shutdown clears state only if the tool agrees to stop, and restart is a
 * shutdown followed by a boot with the saved arguments. Failures show a dialog and exit.
 */
package org.valvoVo.bootstrap;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JOptionPane;

public class Bootstrap
{
  /**
   * Created in the field initializer, so the commander thread is already running once a Bootstrap
   * is constructed; it calls back into this instance's private execute methods.
   */
  private final BootstrapCommander bootstrapCommander = new BootstrapCommander(this);
  private final VersionUpdater versionUpdater = new VersionUpdater();
  /**
   * Kept so a restart can boot again with the same config path; shutdown sets it back to null.
   */
  private String[] args;
  private Tool tool;
  /**
   * Kept so shutdown can close the loader that holds the tool's jars.
   */
  private BootstrapClassLoader classLoader;
  
//**********************************************************************
//**********************************************************************
//**********************************************************************
//********************************************************************** getters / setters
//**********************************************************************
//**********************************************************************
//**********************************************************************  

  public VersionUpdater getVersionUpdater()
  {
    // The one updater this bootstrap gives its config and tool during boot and clears on shutdown.
    return versionUpdater;
  }
  
//**********************************************************************
//**********************************************************************
//**********************************************************************
//********************************************************************** control
//**********************************************************************
//**********************************************************************
//**********************************************************************   
  
  public void boot(String[] args) throws InterruptedException
  {
    // Only queues the request and returns before the boot runs; the InterruptedException can come
    // only from enqueueing.
    bootstrapCommander.execute(new BootBootstrapCommand(args));
  }

  public void shutdown() throws InterruptedException
  {
    bootstrapCommander.execute(new ShutdownBootstrapCommand());
  }

  public void restart() throws InterruptedException
  {
    bootstrapCommander.execute(new RestartBootstrapCommand());
  }
  
  /**
   * Runs on the commander thread and needs exactly one argument, the config file path: {"cfg.xml"}
   * proceeds, while {} or {"a","b"} throws before anything is loaded.
   */
  private void executeBoot(String[] args)
  {
    this.args = args;
    
    if(args.length == 0)
    {
      throw new BootstrapException("Config file path expected as argument.");
    }
    
    if(args.length > 1)
    {
      throw new BootstrapException("Invalid number of argument.");
    }    
    
    // load config
    Config config = ConfigPersistenceManager.getDefault().load(args[0]);
    // The updater must have the config before the upgrade step, which otherwise throws "Config not
    // set.".
    versionUpdater.setConfig(config);
    
    // setup download directory
    File downloadDirectoryPath = new File(config.getDownloadDirectoryPath());
    // mkdirs also creates missing parent directories; if it reports failure the boot stops here.
    if(!downloadDirectoryPath.exists())
    {
      boolean ok = downloadDirectoryPath.mkdirs();
      if(!ok)
      {
        throw new BootstrapException("Cannot create the download directory.");
      }
    }
    
    // upgrade
    versionUpdater.upgrade();

    // create class loader
    classLoader = new BootstrapClassLoader(config.getClasspath(), ClassLoader.getSystemClassLoader());
    // The upgrade has already moved staged files into place before this loader opens any jar. The
    // context loader is set before newInstance because newInstance loads the boot class through
    // the thread's context class loader.
    Thread.currentThread().setContextClassLoader(classLoader);
    // The configured boot class must implement Tool, or this cast throws.
    Tool t = (Tool)newInstance(config.getBootClassName());
    t.setArguments(config.getBootArguments());
    // checkNewVersion compares the remote description against this tool's version, so the tool
    // must be set here.
    versionUpdater.setTool(t);
    
    // run program
    tool = t;    
    t.setBootstrap(this);
    // run executes on the commander thread, so commands queued meanwhile wait until run returns.
    t.run();
  }
  
  /**
   * Requires a tool from an earlier successful boot. The tool's shutdown answer decides
   * everything: false leaves all state untouched, and true releases the tool and its loader.
   */
  private boolean executeShutdown()
  {
    if(tool.shutdown())
    {
      args = null;
      versionUpdater.setConfig(null);
      versionUpdater.setTool(null);
      tool.setBootstrap(null);
      tool = null;
      // The thread's context loader is reset before the loader is closed, so this thread no longer
      // refers to the closed loader.
      Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
      try
      {
        classLoader.close();
      }
      catch(IOException e)
      {
        throw new BootstrapException(e);
      }
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Copies the arguments first because executeShutdown nulls the field. A refused shutdown returns
   * false and leaves the current tool running.
   */
  private boolean executeRestart()
  {
    String[] args = this.args;
    if(executeShutdown())
    {
      executeBoot(args);
      return true;
    }
    else
    {
      return false;
    }
  }
  
  /**
   * Any Exception from loadClass and a NoClassDefFoundError are both turned into a
   * BootstrapException naming the class.
   */
  private Object newInstance(String className)
  {
    Class clazz;
    try
    {
      clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
    }
    catch(Exception e)
    {
      throw new BootstrapException("Class not found. (" + className + ")");
    }
    catch(NoClassDefFoundError e)
    {
      throw new BootstrapException("No class defined found. (" + className + ")");
    }
    return newInstance(clazz);
  }
  
  /**
   * Class.newInstance needs an accessible no-argument constructor; each failure type is mapped to
   * a message that includes the class name.
   */
  private Object newInstance(Class clazz)
  {
    try
    {
      return clazz.newInstance();
    }
    catch(IllegalAccessException e)
    {
      throw new BootstrapException("Class instantiation illegal access. (" + clazz.getName() + ")");
    }
    catch(InstantiationException e)
    {
      throw new BootstrapException("Cannot instantiate the class. (" + clazz.getName() + ")");
    }
    catch(NoClassDefFoundError e)
    {
      throw new BootstrapException("No class defined found. (" + clazz.getName() + ")");
    }
  }
  
//**********************************************************************
//**********************************************************************
//**********************************************************************
//********************************************************************** methods
//**********************************************************************
//**********************************************************************
//**********************************************************************  
  
  public static void main(String args[])
  {
    try
    {
      // boot only enqueues, so this catch sees failures of the enqueue itself; errors during the
      // boot are handled on the commander thread.
      new Bootstrap().boot(args);
    }
    catch(Throwable t)
    {
      displayExceptionAndExit(t);
    }   
  }
  
  /**
   * A null or blank message becomes "Unknown error.". The finally block exits with status 1 even
   * if showing the dialog throws.
   */
  private static void displayExceptionAndExit(Throwable throwable)
  {
    throwable.printStackTrace();
    String message = throwable.getMessage();
    if(message == null || message.trim().length() == 0) message = "Unknown error.";
    try
    {
      JOptionPane.showMessageDialog(null, message, "Bootstrap", JOptionPane.ERROR_MESSAGE);
    }
    finally
    {
      System.exit(1);
    }
  }  
  
//**********************************************************************
//********************************************************************** BootstrapCommander
//**********************************************************************  
  
  private class BootstrapCommander
  {
    private Bootstrap bootstrap;
    private Thread thread;
    /**
     * Unbounded, so execute never waits for capacity; commands run in the order they were put.
     */
    private BlockingQueue<BootstrapCommand> queue;
    
    public BootstrapCommander(Bootstrap bootstrap)
    {
      this.bootstrap = bootstrap;
      queue = new LinkedBlockingQueue<BootstrapCommand>();
      Runnable runnable = new Runnable()
      {
        public void run()
        {
          BootstrapCommander.this.run();
        }
      };
      thread = new Thread(runnable);
      thread.start();
    }
    
    public void execute(BootstrapCommand command) throws InterruptedException
    {
      queue.put(command);
    }
    
    /**
     * The loop ends when the thread is interrupted or take is interrupted. Any Throwable from a
     * command shows the error and exits the process.
     */
    private void run()
    {
      try
      {
        // The flag is checked before each take, so an interrupt raised inside a command's execute
        // ends the loop once that command returns.
        while(!thread.isInterrupted())
        {
          BootstrapCommand command;
          try
          {
            command = queue.take();
          }
          catch(InterruptedException e)
          {
            return;
          }
          command.execute(bootstrap);
        }
      }
      catch(Throwable t)
      {
        displayExceptionAndExit(t);
      }   
    }
  }
  
//**********************************************************************
//********************************************************************** Commands
//**********************************************************************  
  
  private abstract class BootstrapCommand
  {
    public BootstrapCommand()
    {

    }
    
    /**
     * Always called on the commander thread, never on the caller's thread.
     */
    public abstract void execute(Bootstrap bootstrap);
  }
  
  private class BootBootstrapCommand extends BootstrapCommand
  {
    private String[] args;
    
    public BootBootstrapCommand(String[] args)
    {
      this.args = args;
    }
    
    public void execute(Bootstrap bootstrap)
    {
      bootstrap.executeBoot(args);
    }
  }
  
  private class ShutdownBootstrapCommand extends BootstrapCommand
  {
    public ShutdownBootstrapCommand()
    {

    }
    
    public void execute(Bootstrap bootstrap)
    {
      // When the tool refuses, the flag is not set and the commander keeps waiting for further
      // commands.
      if(bootstrap.executeShutdown())
      {
        // released: nothing can send another command, so the commander's loop ends
        Thread.currentThread().interrupt();
      }
    }
  }
  
  private class RestartBootstrapCommand extends BootstrapCommand
  {
    public RestartBootstrapCommand()
    {

    }
    
    public void execute(Bootstrap bootstrap)
    {
      // The result is ignored, so a refused restart silently leaves the running tool in place.
      bootstrap.executeRestart();
    }
  }
}

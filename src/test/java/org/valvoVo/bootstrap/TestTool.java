package org.valvoVo.bootstrap;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

// The tool that the tests boot: each run is handed to the test, and shutdown answers as the test sets it.
public class TestTool implements Tool
{
  static final BlockingQueue<TestTool> runs = new LinkedBlockingQueue<TestTool>();
  static volatile boolean agree;
  static volatile Version version;
  
  private String[] arguments;
  private Bootstrap bootstrap;
  Thread thread;
  
  public Version getVersion()
  {
    return version;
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
    thread = Thread.currentThread();
    runs.add(this);
  }
  
  public boolean shutdown()
  {
    return agree;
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

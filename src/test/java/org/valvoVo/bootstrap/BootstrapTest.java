package org.valvoVo.bootstrap;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BootstrapTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private String url = "http://localhost:1/version.xml";
  
  @Before
  public void setUp()
  {
    TestTool.runs.clear();
    TestTool.agree = true;
    TestTool.version = new Version(1, 0, 0);
  }
  
  private String config(String bootClassName) throws Exception
  {
    return TestFiles.writeConfig(folder.getRoot(), url, bootClassName).getPath();
  }
  
  private TestTool boot() throws Exception
  {
    new Bootstrap().boot(new String[] { config(TestTool.class.getName()) });
    return nextRun();
  }
  
  private TestTool nextRun() throws Exception
  {
    TestTool tool = TestTool.runs.poll(5, TimeUnit.SECONDS);
    assertNotNull("no tool ran", tool);
    return tool;
  }
  
  @Test
  public void bootRunsTheConfiguredTool() throws Exception
  {
    TestTool tool = boot();
    
    assertArrayEquals(new String[] { "alpha", "beta" }, tool.getArguments());
    assertNotNull(tool.getBootstrap());
    assertTrue(new File(folder.getRoot(), "download").isDirectory());
    tool.getBootstrap().shutdown();
  }
  
  @Test
  public void bootClassThatCannotBeInstantiatedIsNotReportedAsNotFound() throws Exception
  {
    // headless, the error dialog throws instead of opening, so the test JVM is not ended
    System.setProperty("java.awt.headless", "true");
    ByteArrayOutputStream err = new ByteArrayOutputStream();
    PrintStream systemErr = System.err;
    System.setErr(new PrintStream(err, true));
    try
    {
      new Bootstrap().boot(new String[] { config(Tool.class.getName()) });
      for(int i=0; i<50 && !err.toString().contains("HeadlessException"); i++)
      {
        Thread.sleep(100);
      }
    }
    finally
    {
      System.setErr(systemErr);
    }
    assertTrue(err.toString(), err.toString().contains("Cannot instantiate the class. (" + Tool.class.getName() + ")"));
    assertFalse(err.toString().contains("Class not found"));
  }
  
  @Test
  public void shutdownReleasesAToolThatAgreesAndEndsTheCommander() throws Exception
  {
    TestTool tool = boot();
    tool.getBootstrap().shutdown();
    tool.thread.join(5000);
    
    assertFalse(tool.thread.isAlive());
    assertNull(tool.getBootstrap());
  }
  
  @Test
  public void refusedShutdownKeepsTheToolAndTheCommander() throws Exception
  {
    TestTool.agree = false;
    TestTool tool = boot();
    Bootstrap bootstrap = tool.getBootstrap();
    bootstrap.shutdown();
    bootstrap.boot(new String[] { config(TestTool.class.getName()) });
    TestTool next = nextRun();
    
    assertSame(bootstrap, tool.getBootstrap());
    assertSame(bootstrap, next.getBootstrap());
    TestTool.agree = true;
    bootstrap.shutdown();
  }
}

/*
 * Exercises Bootstrap end to end against a local HTTP server that serves files from a temporary
 * folder: booting the configured tool, agreed and refused shutdown, version checks, downloads and
 * restart. Most tests boot TestTool through a generated config file, then take the running
 * instance from TestTool's static queue. The static agree and version fields are reset before
 * every test because they outlive single tests.
 */
package org.valvoVo.bootstrap;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class BootstrapTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();
  private String url;
  private File served;
  private File download;
  private final List<String> requests = new CopyOnWriteArrayList<String>();
  private HttpServer server;
  
  @Before
  public void setUp() throws Exception
  {
    TestTool.runs.clear();
    TestTool.agree = true;
    TestTool.version = new Version(1, 0, 0);
    served = folder.newFolder("served");
    download = new File(folder.getRoot(), "download");
    // the update server: serves the files of the folder "served"
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange ->
    {
      requests.add(exchange.getRequestURI().getPath());
      // The request path is resolved inside the served folder, so /a.jar returns served/a.jar.
      byte[] body = Files.readAllBytes(new File(served, exchange.getRequestURI().getPath()).toPath());
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    url = "http://localhost:" + server.getAddress().getPort() + "/version.xml";
  }
  
  @After
  public void tearDown()
  {
    server.stop(0);
  }
  
  // publishes a version of the files a.jar and b.jar, to be installed in the given folder
  private File publish(String version, File installed) throws Exception
  {
    String base = url.replace("version.xml", "");
    TestFiles.write(new File(served, "a.jar"), "A " + version);
    TestFiles.write(new File(served, "b.jar"), "B " + version);
    return TestFiles.writeVersion(new File(served, "version.xml"), version,
      "a.jar", new File(installed, "a.jar").getPath(), base + "a.jar", "b.jar", new File(installed, "b.jar").getPath(), base + "b.jar");
  }
  
  private static String read(File file) throws Exception
  {
    return Files.readString(file.toPath());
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
    // Waits up to five seconds because the tool's run is queued from another thread; null means no
    // run arrived in time.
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
    assertTrue(download.isDirectory());
    tool.getBootstrap().shutdown();
  }
  
  @Test
  public void bootClassThatCannotBeInstantiatedIsReportedAndEndsWithExitCode1() throws Exception
  {
    // a process of its own, headless: the error dialog can't open, and the process still ends with 1
    Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true",
      "-cp", System.getProperty("java.class.path"), Bootstrap.class.getName(), config(Tool.class.getName()))
      .redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    
    // The child's output is the assertion message, so a failure shows what the process printed.
    assertEquals(output, 1, process.waitFor());
    assertTrue(output, output.contains("Cannot instantiate the class. (" + Tool.class.getName() + ")"));
    assertFalse(output.contains("Class not found"));
  }
  
  @Test
  public void shutdownReleasesAToolThatAgreesAndEndsTheCommander() throws Exception
  {
    TestTool tool = boot();
    tool.getBootstrap().shutdown();
    // tool.thread is the thread that ran the tool, and the test expects it to end after an agreed
    // shutdown.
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
    // A second boot on the same Bootstrap shows that the refused shutdown left it usable.
    bootstrap.boot(new String[] { config(TestTool.class.getName()) });
    TestTool next = nextRun();
    
    assertSame(bootstrap, tool.getBootstrap());
    assertSame(bootstrap, next.getBootstrap());
    // Agreeing now lets the final shutdown release the tool, so the test does not leave it
    // running.
    TestTool.agree = true;
    bootstrap.shutdown();
  }
  
  @Test
  public void checkFindsOnlyANewerVersion() throws Exception
  {
    TestTool.version = new Version(1, 1, 1);
    TestTool tool = boot();
    VersionUpdater versionUpdater = tool.getBootstrap().getVersionUpdater();
    
    // the first three are newer than 1.1.1, the others are not
    String[] versions = { "2.0.0", "1.2.0", "1.1.2", "1.1.1", "1.1.0", "1.0.9", "0.9.9" };
    for(int i=0; i<versions.length; i++)
    {
      publish(versions[i], folder.getRoot());
      versionUpdater.checkNewVersion();
      // With 1.1.1 current, 1.1.2 counts as newer and 1.1.0 does not; the version string is the
      // failure message.
      assertEquals(versions[i], i < 3, versionUpdater.isNewVersionAvailable());
    }
    tool.getBootstrap().shutdown();
  }
  
  @Test
  public void downloadFetchesTheFilesOfANewerVersionOnly() throws Exception
  {
    TestTool tool = boot();
    VersionUpdater versionUpdater = tool.getBootstrap().getVersionUpdater();
    publish("1.0.0", folder.getRoot());
    versionUpdater.checkNewVersion();
    // Clearing after the check means only requests made by the download are counted.
    requests.clear();
    versionUpdater.downloadNewVersion();
    
    // Publishing 1.0.0, equal to the tool's version, must lead to no request and no downloaded
    // file.
    assertEquals(0, requests.size());
    assertEquals(0, download.list().length);
    
    File version = publish("1.0.1", folder.getRoot());
    versionUpdater.checkNewVersion();
    versionUpdater.downloadNewVersion();
    
    assertEquals("A 1.0.1", read(new File(download, "a.jar")));
    assertEquals("B 1.0.1", read(new File(download, "b.jar")));
    // The downloaded version file is a copy of the published one, stored under the configured
    // name.
    assertEquals(read(version), read(new File(download, "version.xml")));
    tool.getBootstrap().shutdown();
  }
  
  @Test
  public void restartAppliesTheDownloadedVersionAndRunsANewTool() throws Exception
  {
    // a.jar starts at 1.0.0 and b.jar is absent, so the restart both replaces and creates
    // installed files.
    File installed = folder.newFolder("installed");
    TestFiles.write(new File(installed, "a.jar"), "A 1.0.0");
    publish("1.1.0", installed);
    TestTool tool = boot();
    VersionUpdater versionUpdater = tool.getBootstrap().getVersionUpdater();
    versionUpdater.checkNewVersion();
    versionUpdater.downloadNewVersion();
    tool.getBootstrap().restart();
    TestTool next = nextRun();
    
    // The old tool's bootstrap is cleared, and the download folder is empty once the files are
    // applied.
    assertNull(tool.getBootstrap());
    assertNotSame(tool, next);
    assertNotNull(next.getBootstrap());
    assertEquals("A 1.1.0", read(new File(installed, "a.jar")));
    assertEquals("B 1.1.0", read(new File(installed, "b.jar")));
    assertEquals(0, download.list().length);
    next.getBootstrap().shutdown();
  }
}

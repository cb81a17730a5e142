/*
 * Writes the XML files the tests read: a bootstrap config pointing at a given version URL and boot
 * class, and a version file listing files. Each writer returns the file it wrote, so callers can
 * use it directly.
 */
package org.valvoVo.bootstrap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

class TestFiles
{
  static File writeConfig(File dir, String remoteVersionURL, String bootClassName) throws IOException
  {
    // The config always boots with the arguments alpha and beta and a two-entry classpath, which
    // the tests assert.
    return write(new File(dir, "config.xml"), "<Bootstrap>"
      + "<DownloadDirectoryPath>" + new File(dir, "download") + "</DownloadDirectoryPath>"
      + "<DownloadedVersionFileName>version.xml</DownloadedVersionFileName>"
      + "<RemoteVersionURL>" + remoteVersionURL + "</RemoteVersionURL>"
      + "<Boot><ClassName>" + bootClassName + "</ClassName>"
      + "<Arguments><Argument>alpha</Argument><Argument>beta</Argument></Arguments></Boot>"
      + "<Classpath><Path>" + new File(dir, "lib") + "</Path><Path>" + new File(dir, "tool.jar") + "</Path></Classpath>"
      + "</Bootstrap>");
  }

  // files: name, local path and remote path of each file in turn
  static File writeVersion(File file, String version, String... files) throws IOException
  {
    // A version such as 1.1.0 splits into 1, 1 and 0 for the three version elements; fewer than
    // three parts fails here.
    String[] numbers = version.split("\\.");
    StringBuilder xml = new StringBuilder("<CurrentVersion><ToolVersion><Version>" + numbers[0] + "</Version>"
      + "<MajorRevision>" + numbers[1] + "</MajorRevision><MinorRevision>" + numbers[2] + "</MinorRevision></ToolVersion><Files>");
    for(int i=0; i<files.length; i+=3)
    {
      xml.append("<File><Name>" + files[i] + "</Name><LocalPath>" + files[i + 1] + "</LocalPath>"
        + "<RemotePath>" + files[i + 2] + "</RemotePath></File>");
    }
    return write(file, xml + "</Files></CurrentVersion>");
  }

  static File write(File file, String content) throws IOException
  {
    Files.writeString(file.toPath(), content);
    return file;
  }
}

/*
 * The contract the boot class fulfils: it receives arguments and the bootstrap, runs, and its
 * shutdown answer decides whether stopping proceeds.
 */
package org.valvoVo.bootstrap;

public interface Tool
{
  public Version getVersion();
  public String[] getArguments();
  public void setArguments(String[] arguments);
  public void run();
  public boolean shutdown();
  public Bootstrap getBootstrap();
  public void setBootstrap(Bootstrap bootstrap);
}

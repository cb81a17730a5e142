/*
 * An unchecked exception for bootstrap failures; its message becomes the error dialog's text.
 */
package org.valvoVo.bootstrap;

public class BootstrapException extends RuntimeException
{
  public BootstrapException(Throwable throwable)
  {
    super(throwable);
  }
  
  public BootstrapException(String message)
  {
    super(message);
  }
}

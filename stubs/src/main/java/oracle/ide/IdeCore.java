// Stand-in for the host IDE: the ojrun launcher. Sets each -Dname=value argument as a system
// property, boots the extensions, then runs the named command with the arguments after its name.
package oracle.ide;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

public final class IdeCore
{
  private IdeCore()
  {
  }

  public static boolean isFrameworkCommandLineOption(String argument)
  {
    return argument.startsWith("-D") && argument.indexOf('=') > 2;
  }

  public static void main(String[] args) throws Throwable
  {
    int command = -1;
    for (int i = 0; i < args.length; i++)
    {
      if (isFrameworkCommandLineOption(args[i]))
        System.setProperty(args[i].substring(2, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
      else if (command < 0)
        command = i;
    }
    if (command < 0)
    {
      System.err.println("Usage: ojrun [-Dname=value...] command [argument...]");
      System.exit(1);
    }
    ExtensionRegistry.boot();
    Object action = ExtensionRegistry.getExtensionRegistry().newCommand(args[command]);
    if (action == null)
    {
      System.err.println("Unknown command " + args[command]);
      System.exit(1);
    }
    List<String> arguments = Arrays.asList(args).subList(command + 1, args.length);
    try
    {
      action.getClass().getMethod("execute", List.class).invoke(action, arguments);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }
}

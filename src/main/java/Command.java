/**
 * Stores only a command's label; the type and priority passed to the constructor are not kept, and
 * getLabel returns that label.
 */
public class Command {
public static int SCREEN = Command.SCREEN;
public static int BACK = Command.BACK;
public static int CANCEL = Command.CANCEL;
public static int OK = Command.OK;
public static int HELP = Command.HELP;
public static int STOP = Command.STOP;
public static int ITEM = Command.ITEM;
public String label;
public Command(String label, int commandType, int priority)
{
	this.label = label;
}


public String getLabel()
{
	return label;
}

}

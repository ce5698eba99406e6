package ia.recipes;

import java.util.Arrays;

import org.bukkit.command.CommandSender;

/**
 * A command that waits for its sender to send it again within 5 seconds to confirm it.
 */
public class PendingConfirmation
{
    private final String alias;
    private final String[] args;
    private final long time = System.currentTimeMillis();

    public PendingConfirmation(CommandSender sender, String alias, String[] args)
    {
        this.alias = alias;
        this.args = args;
    }

    /** True if the command is the same as the pending one. */
    public boolean matches(String alias, String[] args)
    {
        return this.alias.equalsIgnoreCase(alias) && Arrays.equals(this.args, args);
    }

    /** True if the command matches and was sent again before the request expired. */
    public boolean confirm(String alias, String[] args)
    {
        return matches(alias, args) && System.currentTimeMillis() - time <= 5000;
    }
}

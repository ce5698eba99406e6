package ia.recipes;

import java.util.List;

/**
 * Orders strings like version numbers: runs of digits compare by value ("bone2" before "bone10").
 */
public class VersionComparator
{
    /**
     * Sorts the list in place and returns it.
     */
    public static List<String> sortByVersion(List<String> list)
    {
        list.sort((a, b) -> {
            String[] x = a.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)"), y = b.split("(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)");
            for (int i = 0; i < Math.min(x.length, y.length); i++)
            {
                int c = Character.isDigit(x[i].charAt(0)) && Character.isDigit(y[i].charAt(0))
                        ? new java.math.BigInteger(x[i]).compareTo(new java.math.BigInteger(y[i])) : x[i].compareTo(y[i]);
                if (c != 0) return c;
            }
            return x.length - y.length;
        });
        return list;
    }
}

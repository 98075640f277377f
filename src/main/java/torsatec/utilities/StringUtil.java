package torsatec.utilities;

/**
 * Text helpers for the level files.
 */
public class StringUtil
{
    /**
     * The text after the first start, up to the next end; null when text is null or either marker
     * is absent.
     */
    public static String between(String text, String start, String end)
    {
        int from;
        int to;
        if(text == null || (from = text.indexOf(start)) < 0)
            return null;
        from += start.length();
        if((to = text.indexOf(end, from)) < 0)
            return null;
        return text.substring(from, to);
    }

    /**
     * Like between, but the end of the text also ends the part, so a section may come last.
     */
    public static String extractBetween(String text, String start, String end)
    {
        return between(text == null ? null : text + end, start, end);
    }

    public static boolean contains(String text, String part)
    {
        return text != null && text.indexOf(part) >= 0;
    }

    /**
     * Replaces every occurrence of from.
     */
    public static String replace(String s, String from, String to)
    {
        StringBuffer result = new StringBuffer();
        int start = 0;
        int index;
        while((index = s.indexOf(from, start)) >= 0)
        {
            result.append(s.substring(start, index)).append(to);
            start = index + from.length();
        }
        return result.append(s.substring(start)).toString();
    }
}

package torsatec.utilities.messages;

/**
 * One queued command: its type and two arguments.
 */
public class Message
{
    public int type;
    public int first;
    public int second;

    public Message(int type, int first, int second)
    {
        this.type = type;
        this.first = first;
        this.second = second;
    }
}

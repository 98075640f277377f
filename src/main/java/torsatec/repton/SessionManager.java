package torsatec.repton;

public class SessionManager
{

	// Holds the game sessions in an array that grows one slot at a time

	// ---------------------------------------------------------

	public static GameSession[] sessions;
	public static GameSession[] grownSessions;

	public static int maxSessions;

	public static int count;
	public static int capacity;

	static

	{
		count = 0;
		capacity = 1;
		maxSessions = 12;
		count = 0;
		sessions = new GameSession[capacity];
	}

	public static void resetAll()
	{
		int k = count;
		// Pre-decrement visits count-1 down to 0. A count of 0 resets nothing.
		while (--k >= 0) // reset every session in use
		{
			sessions[k].resetGame();
		}
	}

	public static void addSession()
	{
		// At most 12 sessions. A slot used before is restarted instead of replaced.
		if (count < maxSessions)
		{
			if (count >= capacity) grow();
			if (sessions[count] == null) sessions[count++] = new GameSession();
			else sessions[count++].restart();
		}
	}

	static void grow()
	{
		grownSessions = new GameSession[capacity + 1];
		System.arraycopy(sessions, 0, grownSessions, 0, capacity);
		sessions = grownSessions;
		// The copy above uses the old capacity as its length, so the increment has to come after
		// it.
		capacity++;// must be last or else exception
	}

}

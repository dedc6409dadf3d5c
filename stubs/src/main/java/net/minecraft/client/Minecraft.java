// Stand-in for the Minecraft client: only its user. There is none on a dedicated server.
package net.minecraft.client;

public class Minecraft {
    private static Minecraft instance;

    private final User user;

    private Minecraft(User user) {
        this.user = user;
    }

    /** Called by the launcher when it starts a client. */
    public static void start(String userName) {
        instance = new Minecraft(new User(userName));
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public User m_91094_() {
        return user;
    }
}

package unnamed;

// Log lines of the track routing and Wi-Fi lock
public class Log2 extends Logger2 {
}

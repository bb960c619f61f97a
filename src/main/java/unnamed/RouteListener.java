package unnamed;

// Told when an audio output route appears or goes away
public interface RouteListener {
    void onRouteAdded(AudioRoute route);

    void onRouteRemoved(AudioRoute route);
}

package unnamed;

// A source of audio output routes
public interface AudioRouteSource {
    boolean containsRoute(AudioRoute route);

    boolean startMonitoring(RouteListener routeListener);
}

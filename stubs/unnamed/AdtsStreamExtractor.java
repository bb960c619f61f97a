// Stand-in for one of the media library's container parsers (see ContainerExtractor)
package unnamed;

public final class AdtsStreamExtractor extends ContainerExtractor {
}

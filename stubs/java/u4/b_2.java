package u4;

/**
 * Stand-in for a Crashlytics breadcrumb internal (not served on Maven Central): a source of
 * breadcrumbs, to which a sink is registered with a(sink).
 */
public interface b_2 {
    void a(a_2 sink);
}

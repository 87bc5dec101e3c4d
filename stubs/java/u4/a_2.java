package u4;

/**
 * Stand-in for a Crashlytics breadcrumb internal (not served on Maven Central): the sink that
 * takes each breadcrumb, as app.analytics.FirebaseBreadcrumbLogger calls it: a(breadcrumb).
 */
public interface a_2 {
    void a(String breadcrumb);
}

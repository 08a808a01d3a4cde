/*
 * Builds an authority string on each get call by appending a fixed suffix to the package name of
 * the held context.
 */
package share;

import java.util.function.Supplier;

public final class AuthorityProvider implements Supplier<Object>
{
    public final ContextHolder context;

    public AuthorityProvider(final ContextHolder context)
    {
        super();
        this.context = context;
    }

    @Override
    public final Object get()
    {
        return context.getContext().getPackageName() + ".flutter.share_provider";
    }
}

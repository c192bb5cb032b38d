package welrirex;

public abstract class DbmHandler<T> {
}

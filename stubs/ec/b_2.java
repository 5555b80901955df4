// Stand-in for EasyImage's callbacks: a(files, source) picked, b(error, source) failed,
// c(source) cancelled.
package ec;

public interface b_2 {
    void a(i_2[] mediaFiles, j_2 source);

    void b(Throwable error, j_2 source);

    void c(j_2 source);
}

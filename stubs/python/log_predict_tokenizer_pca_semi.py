"""
Stand-in for the semantic vectorisation script (MainGo.filePathTokenizerVec). It turns every
block's vectorSemantic, the "word, count, ..." text that ProcessVectorMessage writes, into counts
over the vocabulary of all blocks, reduces them with PCA and writes each block's reduced vector
back as "[x, y, ...]".
"""
from sklearn.decomposition import PCA
from sklearn.feature_extraction import DictVectorizer

from log_predict_db import connect

DIMENSIONS = 10  # at most this many components


def word_counts(text):
    parts = [part.strip() for part in text.split(",")] if text else []
    return {parts[i]: int(parts[i + 1]) for i in range(0, len(parts) - 1, 2)}


def main():
    connection = connect()
    with connection.cursor() as cursor:
        # Vectors already reduced start with "[" and stay as they are.
        cursor.execute("select seq, vectorSemantic from data_model_2 "
                       "where vectorSemantic is not null and vectorSemantic not like %s", ("[%",))
        rows = cursor.fetchall()
        if rows:
            counts = DictVectorizer().fit_transform([word_counts(text) for _, text in rows]).toarray()
            components = min(DIMENSIONS, *counts.shape)
            reduced = PCA(n_components=components).fit_transform(counts) if components else [[]] * len(rows)
            for (seq, _), vector in zip(rows, reduced):
                cursor.execute("update data_model_2 set vectorSemantic = %s where seq = %s",
                               ("[" + ", ".join("%.6f" % x for x in vector) + "]", seq))
    connection.commit()
    connection.close()
    print("语义向量降维完成 %d 条" % len(rows))


if __name__ == "__main__":
    main()

"""
Stand-in for the project clustering script (MainGo.filePathGetProjectMetrix): clusters the
projects of project_metrix by their metrix with KMeans, writes each project's groupNum and
prints each project with its group.
"""
import math

from sklearn.cluster import KMeans
from sklearn.preprocessing import StandardScaler

from log_predict_db import connect

connection = connect()
with connection.cursor() as cursor:
    cursor.execute("select seq, ProjectName, metrix from project_metrix where metrix is not null")
    rows = cursor.fetchall()
    if rows:
        metrix = StandardScaler().fit_transform([[float(v) for v in row[2].strip("[]").split(",")] for row in rows])
        # About the square root of half the projects, never more clusters than projects.
        clusters = max(1, round(math.sqrt(len(rows) / 2)))
        groups = KMeans(n_clusters=clusters, n_init=10, random_state=0).fit_predict(metrix)
        for (seq, name, _), group in zip(rows, groups):
            cursor.execute("update project_metrix set groupNum = %s where seq = %s", (str(group), seq))
            print(name, group)
connection.commit()
connection.close()
